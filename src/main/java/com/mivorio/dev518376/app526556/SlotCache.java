/*
 * Lazily creates and reuses elements by index through subclass hooks. The first allocation picks a
 * mode: a direct array indexed by index, or, when the limit exceeds capacity, a ring where index
 * maps to index modulo length and positions records which index owns each slot. Growth rounds up
 * to whole slots.
 */
package com.mivorio.dev518376.app526556;

import java.util.Arrays;

public abstract class SlotCache<E> {
	private int slotSize;
	private int minCapacity;
	
	private E[] elements;
	private int[] positions;
	private int limit;
	
	protected SlotCache(int slotSize, int minCapacity)
	{
		this.slotSize = slotSize;
		this.minCapacity = minCapacity;
	}
	
	protected abstract E[] newArray(int size);
	protected abstract E createElement();
	protected abstract void recycleElement(E element);
	
	public final E getElement(int index)
	{
		// Before any allocation this asks for slotSize; since limit starts at 0, a first call with
		// no prior ensureCapacity picks the direct mode.
		ensureCapacity(elements != null ? elements.length : slotSize, limit);
		if (elements != null) {
			if (elements.length >= limit) {
				if (elements[index] == null) {
					elements[index] = createElement();
				}
				return elements[index];
			} else {
				// indexes share slots modulo the capacity; a slot held for another index is recycled
				int position = index % elements.length;
				if (elements[position] == null) {
					elements[position] = createElement();
				} else if (positions == null || positions[position] != index) {
					recycleElement(elements[position]);
				}
				if (positions != null) {
					positions[position] = index;
				}
				return elements[position];
			}
		}
		return null;
	}
	
	public final void ensureCapacity(int newCapacity, int newLimit) 
	{
		if (elements != null && newCapacity > elements.length) {
			// Rounds strictly past a slot boundary: with slotSize 10, 25 becomes 30 and 30 becomes
			// 40.
			newCapacity = slotSize * (newCapacity / slotSize + 1);
			
			if (positions != null) {
				if (elements == null || elements.length < positions.length) {
				        throw new IllegalStateException("positions.length > elements.length");
				}
				E[] newElements = newArray(newCapacity);
				int[] newPositions = new int[newCapacity];
				Arrays.fill(newPositions, -1);
				
				for (int i = 0; i < positions.length; i++) {
				        int position = positions[i];
				        
				        // Owned slots move to their index modulo the new length; unowned slots
				        // holding elements are recycled and dropped.
				        if (position != -1) {
				                newElements[position % newCapacity] = elements[i];
				                newPositions[position % newCapacity] = position;
				        } else if (elements[i] != null) {
				                recycleElement(elements[i]);
				        }
				}
				
				elements = newElements;
				positions = newPositions;
			} else if (elements != null) {
    			E[] newElements = newArray(newCapacity);
    			System.arraycopy(elements, 0, newElements, 0, elements.length);
    			elements = newElements;
			}
		}
		
		if (elements == null) {
			// The mode is fixed here: with slotSize 10, minCapacity 50 and newCapacity 10, limit
			// 40 gives a 40-element direct array, while limit 60 gives a 10-slot ring.
			if (newLimit <= Math.max(newCapacity, minCapacity)) {
				elements = newArray(Math.max(newLimit, newCapacity));
				positions = null;
			} else {
				newCapacity = Math.max(newCapacity, slotSize);
				elements = newArray(newCapacity);
				positions = new int[newCapacity];
				Arrays.fill(positions, -1);
			}
		}
		
		limit = newLimit;
	}
}
