/*
 * Holds fixed string constants for groups: one icon image URL per group plus a default icon URL,
 * and a display name per group. Each name constant shares its identifier stem with a URL constant,
 * so KPRC pairs with KPRC_URL, while the default URL has no matching name. There is no logic, only
 * public static final values.
 */
package com.meldatia.sahara.util;

public class ChirpsAPI {
    //Icon URLs
    public static final String DEFAULT_REACH_URL = "http://www.media.example/reach15/groups/reach.png";
    public static final String KPRC_URL = "http://www.media.example/reach15/groups/kprc.png";
    public static final String WPLG_URL = "http://www.media.example/reach15/groups/wplg.png";
    public static final String WJXT_URL = "http://www.media.example/reach15/groups/wjxt.png";
    public static final String WDIV_URL = "http://www.media.example/reach15/groups/wdiv.png";
    public static final String KSAT_URL = "http://www.media.example/reach15/groups/ksat.png";
    public static final String WKMG_URL = "http://www.media.example/reach15/groups/wkmg.png";
    public static final String GMG_URL = "http://www.media.example/reach15/groups/gmg.png";

    //Group names
    public static final String KPRC = "KPRC";
    public static final String WPLG = "WPLG";
    public static final String WJXT = "WJXT";
    public static final String WDIV = "WDIV";
    public static final String KSAT = "KSAT";
    public static final String WKMG = "WKMG";
    public static final String GMG = "Example Media Group";
}
