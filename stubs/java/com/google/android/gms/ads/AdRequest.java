// Stand-in for Google Mobile Ads' AdRequest (an ad service not served here): carries nothing, since every
// load answers "no fill".
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
