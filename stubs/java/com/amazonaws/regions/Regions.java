// Stand-in for the AWS SDK's Regions (aws-android-sdk-core; the Cognito sign-in service is a stand-in):
// the region names, looked up by name as the real enum does.
package com.amazonaws.regions;

public enum Regions {
    GovCloud("us-gov-west-1"), US_GOV_EAST_1, US_EAST_1, US_EAST_2, US_WEST_1, US_WEST_2,
    EU_SOUTH_1, EU_SOUTH_2, EU_WEST_1, EU_WEST_2, EU_WEST_3, EU_CENTRAL_1, EU_CENTRAL_2, EU_NORTH_1,
    AP_EAST_1, AP_EAST_2, AP_SOUTH_1, AP_SOUTH_2, AP_SOUTHEAST_1, AP_SOUTHEAST_2, AP_SOUTHEAST_3,
    AP_SOUTHEAST_4, AP_SOUTHEAST_5, AP_SOUTHEAST_7, MX_CENTRAL_1, AP_NORTHEAST_1, AP_NORTHEAST_2,
    SA_EAST_1, CA_CENTRAL_1, CA_WEST_1, CN_NORTH_1, CN_NORTHWEST_1, ME_SOUTH_1, ME_CENTRAL_1,
    AF_SOUTH_1, IL_CENTRAL_1, DEFAULT_REGION("us-west-2");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    /** The name is the constant's, lower case with dashes: US_EAST_1 is "us-east-1". */
    Regions() {
        name = name().toLowerCase(java.util.Locale.ROOT).replace('_', '-');
    }

    public String getName() {
        return name;
    }

    public static Regions fromName(String name) {
        for (Regions region : values()) {
            if (region.name.equals(name)) {
                return region;
            }
        }
        throw new IllegalArgumentException("Cannot create enum from " + name + " value!");
    }
}
