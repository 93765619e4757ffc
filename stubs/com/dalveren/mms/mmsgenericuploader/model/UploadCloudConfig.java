/* Stand-in for the MMS generic uploader SDK's signaling config (not served): the API domains of the "upload" endpoint's JSON. */
package com.dalveren.mms.mmsgenericuploader.model;

import java.util.List;

public class UploadCloudConfig {
    public Data data;
    public String abTest;

    public boolean hasAPIDomain() {
        return data != null && data.apiDomain != null && data.apiDomain.domains != null
                && !data.apiDomain.domains.isEmpty();
    }

    public static class Data {
        public APIDomain apiDomain;
    }

    /** The signaling domains to try, in order. */
    public static class APIDomain {
        public List<Domain> domains;

        /** The domain to try at [index], or null past the last one. */
        public Domain getDomain(int index) {
            if (domains == null || index < 0 || index >= domains.size()) {
                return null;
            }
            return domains.get(index);
        }

        @Override
        public String toString() {
            return "APIDomain{domains=" + domains + "}";
        }
    }

    /** A domain, reached directly, or at an address with headerHost as its Host when headerHost is set. */
    public static class Domain {
        public String domain;
        public String headerHost;

        @Override
        public String toString() {
            return "Domain{domain=" + domain + ", headerHost=" + headerHost + "}";
        }
    }
}
