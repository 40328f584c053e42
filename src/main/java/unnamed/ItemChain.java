package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A label followed by its entries; index 0 is the label, the rest are the entries.
 */
public class ItemChain{
    public List<AddressBookEntry> getItems() {
        return items;
    }

    public List<AddressBookEntry> items;
    public String getLabel() {
        return label;
    }
    public String label;

    public ItemChain(String label) {
        this.items = new ArrayList<>();
        this.label = label;
    }

    public void add(AddressBookEntry entry){
        items.add(entry);
    }

    /**
     * Index 0 yields the label and index n yields entry n-1, so a negative index or one at or past
     * size() throws from the backing list.
     */
    public Object get(int index) {
        if(index == 0){
            return label;
        }
        return items.get(index-1);
    }
    /**
     * Counts the label as one slot, so an empty chain has size 1.
     */
    public int size(){
        return items.size()+1;
    }
}
