// Stand-in for Google Play Services GCM's PeriodicTask and its Builder (play-services-gcm is not served):
// a task that runs the given service's onRunTask with its tag every period (seconds).
package com.google.android.gms.gcm;

public class PeriodicTask {

    private final String serviceName;
    private final String tag;
    private final long period;
    private final boolean updateCurrent;

    private PeriodicTask(Builder builder) {
        serviceName = builder.serviceName;
        tag = builder.tag;
        period = builder.period;
        updateCurrent = builder.updateCurrent;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public long getPeriod() {
        return period;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }

    public static class Builder {

        private String serviceName;
        private String tag;
        private long period = -1;
        private boolean updateCurrent;

        public Builder setService(Class<? extends GcmTaskService> service) {
            serviceName = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPeriod(long period) {
            this.period = period;
            return this;
        }

        // flex, persistence, network and charging conditions are accepted but not applied here
        public Builder setFlex(long flex) {
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        public PeriodicTask build() {
            // Unlike this check, Play Services also refuses tags longer than 100 characters.
            if (serviceName == null || tag == null || period <= 0) {
                throw new IllegalArgumentException("service, tag and a positive period are required");
            }
            return new PeriodicTask(this);
        }
    }
}
