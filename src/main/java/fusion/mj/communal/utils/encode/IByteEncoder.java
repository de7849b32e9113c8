/*
 * Converts between raw bytes and strings, one method for each direction.
 */
package fusion.mj.communal.utils.encode;

public interface IByteEncoder {
    String encode(byte[] bytes);
    byte[] decode(String string);
}
