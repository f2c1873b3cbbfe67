package app.cache.disk;

import OoO0ou3007Ou3007.Oo0_2;

public class CacheKeyHasher implements OoO0ou3007Ou3007.u3007O8_2.u3007O8_3 {

    //标志为真时使用带@dir后缀的格式计算哈希
    @Override
    public int O8〇oO8〇88(String key, String extra, boolean context) {
        // The directory form adds @dir, so it formats differently from the plain form of the same
        // key and extra.
        if (context) {
            return Oo0_2.Oo8(Oo0_2.o0o8〇("%sp%s@dir", key, extra)).hashCode();
        } else {
            return Oo0_2.Oo8(Oo0_2.o0o8〇("%sp%s", key, extra)).hashCode();
        }
    }

    @Override
    public int 〇Ooo(int type, String key, String extra, boolean context) {
        // The type argument is ignored.
        return O8〇oO8〇88(key, extra, context);
    }
}
