/*
 * Fixes ItemDelegatesManager to a List<T> data source and adds no behaviour.
 */
package com.sydavio.itemdelegate;

import java.util.List;

public class ListItemDelegatesManager<T> extends ItemDelegatesManager<List<T>> {

}
