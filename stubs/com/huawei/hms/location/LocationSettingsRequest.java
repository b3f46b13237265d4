package com.huawei.hms.location;

/**
 * Stand-in for HMS Core's location settings request.
 */
public class LocationSettingsRequest {

    public static class Builder {
        /**
         * Ignores the request; HMS Core's builder adds it.
         */
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
