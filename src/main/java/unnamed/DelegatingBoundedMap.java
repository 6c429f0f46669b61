/*
 * Takes its bound flag, maximum size and map factory from the map behind owner, reading owner.map
 * on every call.
 */
package unnamed;

import java.util.Map;

class DelegatingBoundedMap extends AbstractBoundedMap {
    final BoundedEntrySetView owner;

    DelegatingBoundedMap(BoundedEntrySetView entrySetView) {
        this.owner = entrySetView;
    }
    
    @Override
    protected boolean isBounded() {
        return this.owner.map.isBounded();
    }
    
    @Override
    protected int getMaxSize() {
        return this.owner.map.getMaxSize();
    }
    
    @Override
    protected Map createMap() {
        return this.owner.map.createMap();
    }
}
