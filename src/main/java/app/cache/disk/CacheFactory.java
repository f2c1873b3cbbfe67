package app.cache.disk;

/**
 * Getters other than getLimit build a new object on every call. A caller needing one shared
 * instance must keep the result itself.
 */
public class CacheFactory {
    private u30070880.O8u3007oO8u300788_2 createDiskStore() {
        return new u30070880.u3007O8_2();
    }

    private int readLimit() {
        // Not cached here, so each call reads the value again.
        return OoO0ou3007Ou3007.u3007oO_2.O8〇oO8〇88().〇oO;
    }

    private ou3007OO0oOO0.u3007oO_2 createConfig() {
        // The builder always gets true before build, and every call yields a separate config.
        return new ou3007OO0oOO0.u3007oO_2.u3007Ooo_2().〇Ooo(true).O8〇oO8〇88();
    }

    private OoO0ou3007Ou3007.u3007O8_2.O8u3007oO8u300788_2 createIndex() {
        return new Ou3007888o.O8u3007oO8u300788_2();
    }

    private OoO0ou3007Ou3007.u3007O8_2.u3007O8_3 createKeyHasher() {
        return new CacheKeyHasher();
    }

    private OoO0ou3007Ou3007.u3007O8_2.u3007o0u3007o0_2 createRecordStore() {
        return new Ou3007ou3007u3007.u3007Ooo_2.O8u3007oO8u300788_2();
    }

    private OoO0ou3007Ou3007.u3007O8_2.u3007Ooo_2 createEntry() {
        return new Ou3007888o.u3007O8_2.u3007Ooo_2();
    }

    public OoO0ou3007Ou3007.u3007O8_2.O8u3007oO8u300788_2 getIndex() {
        return this.createIndex();
    }

    public OoO0ou3007Ou3007.u3007O8_2.u3007O8_3 getKeyHasher() {
        return this.createKeyHasher();
    }

    public int getLimit() {
        return this.readLimit();
    }

    public OoO0ou3007Ou3007.u3007O8_2.u3007o0u3007o0_2 getRecordStore() {
        return this.createRecordStore();
    }

    public ou3007OO0oOO0.u3007oO_2 getConfig() {
        return this.createConfig();
    }

    public u30070880.O8u3007oO8u300788_2 getStore() {
        return this.createDiskStore();
    }

    public OoO0ou3007Ou3007.u3007O8_2.u3007Ooo_2 getEntry() {
        return this.createEntry();
    }
}
