/*
 * Exposes a fixed array as wheel items, using each element's toString as its label and a
 * caller-chosen maximum label length; the -1 default leaves measuring to the wheel.
 */
package jz.nfej.adapter.pop;

/** The simplest adapter for wheel which uses the array of any items and
 * returns the item's label.
 */
public class ArrayWheelWeekAdapter<T> implements WheelAdapter {
	
    public static final int DEFAULT_LENGTH = -1;

    private T items[]; 
  
    private int length; 
    
    public ArrayWheelWeekAdapter(T items[], int length) {
        this.items = items;
        this.length = length;
    }

    public ArrayWheelWeekAdapter(T items[]) {
        this(items, DEFAULT_LENGTH);
    }

    /**
     * Indices outside 0 to items.length - 1 return null, which the wheel shows as an empty slot;
     * for example, index 7 on a 7-item array returns null.
     */
    @Override public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            
            return items[index].toString();
        }
        return null;
    }
    
    @Override public int getItemsCount() {
        return items.length;
    }
    
    @Override public int getMaximumLength() {
        return length;
    }
}
