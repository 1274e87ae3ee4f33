/*
 * Builds a tracking-image request URL from ordered name/value query parameters. The constructor
 * seeds the default parameters, including a random number and the device encoding and locale.
 * setParam overwrites an existing name in place, so the order stays that of first insertion.
 * equals and hashCode both work from the built URL text.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

final class AnalyticsRequest {

    public AnalyticsRequest() {
        names = new Vector(15);
        values = new Vector(15);
        setParam("utmwv", "1");
        setParam("utmn", String.valueOf(Math.abs(AnalyticsRequest.random.nextInt())));
        setParam("utmcs", System.getProperty("microedition.encoding"));
        setParam("utmul", System.getProperty("microedition.locale"));
        setParam("utmje", "1");
        // Empty defaults keep their place in the order, and buildQuery leaves them out until they
        // are given a value.
        setParam("utmdt", "");
        setParam("utmhn", "localhost");
        setParam("utmr", "");
        setParam("utmt", "");
        setParam("utme", "");
        setParam("utmp", "");
    }

    public final void setParam(String name, String value) {
        if (names.contains(name)) {
            // names and values are parallel vectors that share one index.
            values.setElementAt(value, names.indexOf(name));
        } else {
            names.addElement(name);
            values.addElement(value);
        }
    }

    public final String buildUrl() {
        return "http://www.google-analytics.com/__utm.gif?" + buildQuery();
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof AnalyticsRequest)) {
            return false;
        }
        else {
            return toString().equals(obj.toString());
        }
    }

    public final int hashCode() {
        return buildUrl().hashCode();
    }

    public final String toString() {
        return buildUrl();
    }

    private String buildQuery() {
        StringBuffer queryBuilder = new StringBuffer();
        int paramCount = names.size();
        for (int i = 0; i < paramCount; i++) {
            String name = (String) names.elementAt(i);
            String value = (String) values.elementAt(i);
            if (StringUtil.isNullOrEmpty(name) || StringUtil.isNullOrEmpty(value)) {
                continue;
            }
            queryBuilder.append(name).append("=").append(value).append("&");
        }

        String query = queryBuilder.toString();
        // Drops the trailing separator, e.g. "a=1&b=2&" becomes "a=1&b=2"; when no pair is usable,
        // the query is empty.
        if (query.endsWith("&")) {
            query = query.substring(0, query.length() - 1);
        }
        return query;
    }

    private Vector names;
    private Vector values;
    /**
     * One generator, seeded from the clock, is shared by all instances.
     */
    private static final Random random = new Random(System.currentTimeMillis());
}
