/*
 * Bundles one call for SyncData: a method name with its name/value pairs, both fixed at
 * construction.
 */
package org.melnelor.hhwenvhlthscanningapp;

import android.support.v4.util.Pair;

import java.util.List;

/*
 * A service call for SyncData: the method name and its name/value pairs.
 */
public class ServiceTransportEntity {
    private final String methodName;
    private final List<Pair<String, String>> transportProperties;

    /**
     * The list is stored as given, not copied, so later changes the caller makes to it show
     * through getTransportProperties.
     */
    public ServiceTransportEntity(String methodName, List<Pair<String, String>> transportProperties) {
        this.methodName = methodName;
        this.transportProperties = transportProperties;
    }

    public String getMethodName() {
        return methodName;
    }

    public List<Pair<String, String>> getTransportProperties() {
        return transportProperties;
    }
}
