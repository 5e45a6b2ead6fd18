/*
 * Packs an operation code and payload bytes into one array through toBytes; the setters return
 * this so calls can be chained.
 */
package unnamed;

/**
 * 数据封装基类
 */
public class XmBaseParameter {

    /**
     * 功能指令
     */
    public int opCode;

    /**
     * 有效数据
     */
    public byte[] payload;

    /**
     * A null payload gives null. A positive opCode is cast to one leading byte, which keeps its
     * low eight bits: opCode 5 with payload {1, 2} gives {5, 1, 2}. Zero or a negative code gives
     * a copy of the payload alone.
     */
    public byte[] toBytes() {
        //此处要配置好功能指令码和有效数据
        if (payload != null) {
            int len = payload.length;
            byte[] src;
            if (opCode > 0) {
                src = new byte[len + 1];
            } else {
                src = new byte[len];
            }
            int pos = 0;
            if (opCode > 0) {
                byte[] d1 = new byte[]{(byte) opCode};
                System.arraycopy(d1, 0, src, pos, d1.length);
                pos += 1;
            }
            System.arraycopy(payload, 0, src, pos, payload.length);
            return src;
        } else {
            return null;
        }
    }

    public int getOpCode() {
        return opCode;
    }

    public XmBaseParameter setPayload(byte[] payload) {
        this.payload = payload;
        return this;
    }

    public XmBaseParameter setOpCode(int opCode) {
        this.opCode = opCode;
        return this;
    }

    @Override
    public String toString() {
        return "BaseParameter{" +
                "xmOpCode=" + opCode +
                '}';
    }
}
