/*
 * Callback for integer-keyed filters: the listener supplies a default item list and receives the
 * items chosen.
 */
package com.torravo.travel.libs;

import java.util.List;

public interface TTFilterListener {
    public List<TTItem> defaultFilter(int id);
    public void filter(int id, List<TTItem> arr);
}
