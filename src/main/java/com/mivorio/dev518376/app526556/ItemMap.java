/*
 * Contract for storing and fetching Item values by integer position.
 */
package com.mivorio.dev518376.app526556;

public interface ItemMap {
	void put(int position, Item value);
	Item get(int position);
}
