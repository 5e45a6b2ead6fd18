/*
 * Parameter for starting a large file transfer, serialized as the file size, a CRC16 and the file
 * hash.
 */
package unnamed;

public class StartLargeFileTransferParam extends XmBaseParameter {
    /**
     * hash of file
     */
    public byte[] data;
    /**
     * File Size
     */
    public int size;
    /**
     * CRC16校验
     */
    public short crc16;

    public StartLargeFileTransferParam(byte[] data, int size, short crc16) {
        this.data = data;
        this.size = size;
        this.crc16 = crc16;
    }


    @Override
    public byte[] toBytes() {
        // The layout is fixed: 4 bytes of size, 2 bytes of crc16, then the hash. A 32-byte hash
        // gives a 38-byte array with the hash at offsets 6 to 37.
        byte[] out = new byte[data.length + 6];
        System.arraycopy(ByteUtils.intToBytes(size),0,out,0,4);
        System.arraycopy(ByteUtils.shortToBytes(crc16),0,out,4,2);
        System.arraycopy(data, 0, out, 6, data.length);
        return out;
    }


    @Override
    public String toString() {
        return "StartLargeFileTransferParam{" +
                ", hash='" + ByteUtils.toHexString(data) + '\'' +
                ", size=" + size+
                ", crc16=" + crc16 +
                "}\n"+super.toString();
    }
}
