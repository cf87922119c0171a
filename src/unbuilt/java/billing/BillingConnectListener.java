package billing;

/**
 * Outcome of billing setup; a service disconnect reports -1000.
 */
public interface BillingConnectListener {

    /**
     * Call when Billing Connect Success
     */
    void onConnectSuccess();

    /**
     * @param errorCode the err code
     */
    void onConnectFailed(int errorCode, String msg);
}
