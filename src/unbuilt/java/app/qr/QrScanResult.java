/*
 * Holds the unique code and integer type parsed from the scanned JSON, which QrScanHelper reads
 * when building the login request.
 */
package app.qr;

public class QrScanResult {
    public String uniqueCode;
    public int type;

    public int getType() {
        return type;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }
}
