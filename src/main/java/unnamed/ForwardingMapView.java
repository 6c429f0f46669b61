package unnamed;

import java.util.Map;

/**
 * Every method reads through source.map on each call, so it never holds stale counts.
 */
class ForwardingMapView extends AbstractBoundedMap {

    final KeySetView2 source;

    ForwardingMapView(KeySetView2 source) {
        this.source = source;
    }

    @Override
    protected boolean isEmpty() {
        return source.map.isEmpty();
    }

    @Override
    protected int size() {
        return source.map.size();
    }

    @Override
    protected Map delegate() {
        return source.map.delegate();
    }
}
