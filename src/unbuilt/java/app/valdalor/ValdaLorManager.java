/*
 * Process-wide holder created lazily by getInstance with double-checked locking on a volatile
 * field. It owns the replacements map that RepairedResources reads and caches the single
 * RepairedResources built by wrapResources. The static enabled flag is read through isEnabled.
 */
package app.valdalor;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

public class ValdaLorManager {
    public static volatile ValdaLorManager instance = null;
    public Context context;
    public static boolean enabled = true;
    public Map<String,String> replacements;
    public Resources resources;
    public static ValdaLorManager getInstance(){
        if(instance == null){
            synchronized (ValdaLorManager.class){
                if(instance == null){
                    instance = new ValdaLorManager();
                }
            }
        }
        return instance;
    }

    public ValdaLorManager(){
        replacements = new HashMap<>();
    }
    /**
     * The first call fixes which Resources is wrapped. Later calls return that same wrapper
     * whatever is passed, so a Resources with a different configuration handed in afterwards is
     * not wrapped.
     */
    public Resources wrapResources(Resources resources){
        if(this.resources == null){
            this.resources = new RepairedResources(resources);
        }
        return this.resources;
    }
    public static boolean isEnabled() {
        return enabled;
    }
}
