/*
 * A bounded map whose bounded flag, maximum size and new backing maps are all taken from the map
 * held by the given key-set view.
 */
package unnamed;

import java.util.Map;

class ForwardingBoundedMap extends AbstractBoundedMap {

    final BoundedKeySetView source;

    ForwardingBoundedMap(BoundedKeySetView source) {
        this.source = source;
    }

    @Override
    protected boolean isBounded() {
        return source.map.isBounded();
    }

    @Override
    protected int getMaxSize() {
        return source.map.getMaxSize();
    }

    @Override
    protected Map createMap() {
        return source.map.createMap();
    }
}
