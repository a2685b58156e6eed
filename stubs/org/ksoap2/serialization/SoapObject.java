package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for ksoap2's SoapObject: the operation called, with its properties in the order that
 * they were added.
 */
public class SoapObject {
    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(String name, Object value) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName(name);
        propertyInfo.setValue(value);
        addProperty(propertyInfo);
    }

    public void addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
    }
}
