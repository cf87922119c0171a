/*
 * String constants naming the keys of a content payload, among them "data", "text", "url",
 * "localizations" and the media kinds "image", "gif" and "video". The class is final and holds no
 * state, so callers only read these values.
 */
package contentkeys;

import org.jetbrains.annotations.NotNull;

public final class ContentKeys {
    
    @NotNull
    public static final String contextTokenId = "context_token_id";
    
    /**
     * Blank key; the NotNull annotation promises the empty string rather than null.
     */
    @NotNull
    public static final String empty = "";
    
    @NotNull
    public static final String data = "data";
    
    @NotNull
    public static final String defaultValue = "default";
    
    @NotNull
    public static final String gif = "gif";
    
    @NotNull
    public static final String image = "image";
    
    @NotNull
    public static final String localizations = "localizations";
    
    @NotNull
    public static final String media = "media";
    
    @NotNull
    public static final String text = "text";
    
    @NotNull
    public static final String url = "url";
    
    @NotNull
    public static final String video = "video";
}
