/*
 * Holds one typed attribute and turns it into a length-prefixed record for sending: a length byte,
 * then the type byte, then the data bytes.
 */
package unnamed;

public class AttrBean {

    //属性类型
    public byte type;
    //属性值
    public byte[] data;

    public byte[] getData() {
        return data;
    }

    public byte[] toPacket()
    {
        // data must be set first. The length byte counts the type byte plus the data but not
        // itself: 3 data bytes give a 5-byte array whose first byte is 4. The cast wraps once data
        // exceeds 254 bytes.
        byte [] value = new byte[2+data.length];
        value[0] = (byte)(value.length-1);
        value[1] = type;
        System.arraycopy(data,0,value,2,data.length);
        return value;
    }


    public byte getType() {
        return type;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setType(byte type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AttrBean{" +
                "type=" + type +
                ", attrData=" + HexUtils.toHexStringWithLength(data,data.length) +
                '}';
    }
}
