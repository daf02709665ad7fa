/*
 * Orders ApplianceInfo objects by name, using locale collation keys when both have one.
 */
package com.valtarex.avworks.services;

import java.text.CollationKey;
import java.util.Comparator;

class ConnectionPathClosure implements Comparator {
    public int compare(Object firstObject, Object secondObject) {

        // Arguments of any other type fail with ClassCastException.
        ApplianceInfo info = (ApplianceInfo) firstObject;
        ApplianceInfo info2 = (ApplianceInfo) secondObject;

        CollationKey key = info.getNameKey();
        CollationKey key2 = info2.getNameKey();
        // Collation keys are used only when both appliances have one
        if (key != null && key2 != null) {
            return info.getNameKey().compareTo(info2.getNameKey());
        } else {
            // Plain String comparison orders by character code, so "Zeta" sorts before "alpha".
            return info.getName().compareTo(info2.getName());
        }
    }
}
