package unnamed;

import java.util.Map;

class DelegatingLimitCounter extends AbstractBoundedMap {
    final LimitStore owner;

    DelegatingLimitCounter(LimitStore limitStore) {
        this.owner = limitStore;
    }
    
    @Override
    protected boolean isEnabled() {
        return this.owner.counter.isEnabled();
    }
    
    @Override
    protected int getLimit() {
        return this.owner.counter.getLimit();
    }
    
    @Override
    protected Map getEntries() {
        return this.owner.counter.getEntries();
    }
}
