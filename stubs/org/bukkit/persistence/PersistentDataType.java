// Stand-in for Paper's PersistentDataType (not Paper): the Java type a tag's value has.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = () -> String.class;

    Class<C> getComplexType();
}
