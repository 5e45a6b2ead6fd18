/*
 * Converts between command objects and the byte frames exchanged with a Bluetooth device, and
 * parses device replies. Outgoing, toPacket fills a CommandPacket from a BluetoothConnection and
 * counts its parameter bytes. encodePacket then frames that packet, sizing the data block by the
 * same count, so the two must agree or encodePacket returns null. Incoming, parsePacket tries the
 * factory registered for the op code and falls back to CommandHandler. parseTlvs, parseDataList
 * and applyTargetInfo decode length-prefixed entries; applyTargetInfo writes into a DeviceInfo and
 * into MtuManager.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceUtils {

    public static final String TAG = "kz";

    /**
     * Reads eight bytes that each hold 0 or 1 as a binary number, first byte most significant:
     * {0,0,0,0,1,0,1,1} becomes the string "00001011" and so 11. Null or any other length gives 0.
     * A digit other than 0 or 1 makes Integer.valueOf throw, which is caught and also gives 0.
     */
    public static int bitsToInt(byte[] bytes) {
        int value = 0;
        if (bytes != null && bytes.length == 8) {
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append((int) (0xff & b));
            }
            try {
                value = Integer.valueOf(sb.toString(), 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Builds an outgoing CommandPacket for connection types 0 to 3, and returns null for null or
     * any other type. IDX_PARAMS counts the bytes encodePacket writes after the length field: 2
     * when the packet's getType() is 0 (status and opCodeSn), otherwise 1; one more when the op
     * code is 1; then the parameter data. Example: a type-1 SimpleCommand with packet type 0, op
     * code 5 and three data bytes gives 2 + 3 = 5.
     */
    public static CommandPacket toPacket(BluetoothConnection connection, int seq) {
        if (connection == null) {
            return null;
        }
        CommandPacket packet = null;
        int type = connection.getType();
        // Type 0 carries no data, so only the fixed bytes are counted.
        if (type == 0) {
            int IDX_PARAMS = 2;
            packet = new CommandPacket();
            packet.setSequence(seq).setCommandType(0).setResponseFlag(connection.getResponseFlag()).setOpCode(connection.getOpCode());
            if (packet.getType() == 0) {
                packet.setOpCodeSn(connection.getOpCodeSn());
            } else {
                IDX_PARAMS = 1;
            }
            // Op code 1 reserves one more byte, which encodePacket fills with the packet's
            // channel.
            if (packet.getOpCode() == 1) {
                IDX_PARAMS++;
            }
            packet.setParamLength(IDX_PARAMS);
        } else if (type == 1) {
            int IDX_PARAMS = 2;
            SimpleCommand simpleCommand = (SimpleCommand) connection;
            packet = new CommandPacket();
            packet.setSequence(seq).setCommandType(0).setResponseFlag(simpleCommand.getResponseFlag()).setOpCode(simpleCommand.getOpCode());
            if (packet.getType() == 0) {
                packet.setOpCodeSn(simpleCommand.getOpCodeSn());
            } else {
                IDX_PARAMS = 1;
            }
            if (packet.getOpCode() == 1) {
                IDX_PARAMS++;
            }
            byte[] param = null;
            // The channel comes from the same Param as the data. With no Param the packet carries
            // no data, and the count stays at the fixed bytes.
            if (simpleCommand.getParam() != null) {
                param = simpleCommand.getParam().getData();
                packet.setChannel(simpleCommand.getParam().getChannel());
            }
            if (param != null) {
                packet.setData(param);
                IDX_PARAMS += param.length;
            }
            packet.setParamLength(IDX_PARAMS);
        } else if (type == 2) {
            int IDX_PARAMS = 2;
            BaseTask task = (BaseTask) connection;
            packet = new CommandPacket();
            // Tasks start as command type 1 and are switched back to 0 when getType() reports 0.
            // In that case the opCodeSn is copied, as for the other types.
            packet.setSequence(seq).setCommandType(1).setResponseFlag(task.getResponseFlag()).setOpCode(task.getOpCode());
            if (packet.getType() == 0) {
                packet.setCommandType(0);
                packet.setOpCodeSn(connection.getOpCodeSn());
            } else {
                IDX_PARAMS = 1;
            }
            if (packet.getOpCode() == 1) {
                IDX_PARAMS++;
            }
            byte[] value = null;
            if (task.getParam() != null) {
                value = task.getParam().getData();
                packet.setChannel(task.getParam().getChannel());
            }
            if (value != null) {
                packet.setData(value);
                IDX_PARAMS += value.length;
            }
            packet.setParamLength(IDX_PARAMS);
        } else if (type == 3) {
            int IDX_PARAMS = 2;
            // Status commands send no data; only the fixed bytes are counted.
            BluetoothConnection statusCmd = (StatusCommand) connection;
            packet = new CommandPacket();
            packet.setSequence(seq).setCommandType(1).setResponseFlag(statusCmd.getResponseFlag()).setOpCode(statusCmd.getOpCode());
            if (packet.getType() == 0) {
                packet.setCommandType(0);
                packet.setOpCodeSn(connection.getOpCodeSn());
            } else {
                IDX_PARAMS = 1;
            }
            if (packet.getOpCode() == 1) {
                IDX_PARAMS++;
            }

            packet.setParamLength(IDX_PARAMS);
        }
        return packet;
    }

    /**
     * Tries the factory registered for the packet's op code first. When that yields nothing,
     * because none is registered or the factory returned null, a new CommandHandler builds the
     * connection.
     */
    public static BluetoothConnection parsePacket(BluetoothDevice device, CommandPacket packet) {
        if (packet == null) {
            return null;
        }

        BluetoothConnection connection = parseWithRegistry(device, packet);

        if (connection != null) {
            return connection;
        }

        return new CommandHandler().create(device, packet);
    }

    /**
     * Each entry is one unsigned length byte that counts the type byte plus the data, then the
     * type byte, then length − 1 data bytes. Example: {0x03, 0x01, 0xAA, 0xBB} yields one AttrBean
     * of type 1 with data {0xAA, 0xBB}. Null or empty input gives an empty list.
     */
    public static List<AttrBean> parseTlvs(byte[] datas) {
        if (datas == null || datas.length == 0) {
            return new ArrayList<>();
        }
        List<AttrBean> list = new ArrayList<>();
        int idx = 0;
        while (idx < datas.length) {
            int length = ByteUtils.byteToInt(datas[idx]);
            idx++;
            // A zero length, or a length byte at the very end with no type after it, ends parsing;
            // entries already read are kept.
            if (length < 1 || idx >= datas.length) {
                break;
            }
            AttrBean tlv = new AttrBean();
            tlv.setType(datas[idx]);
            idx++;
            // A length of 1 gives an entry with empty data.
            length = length - 1;
            byte data[] = new byte[length];
            // A truncated final entry is dropped, not padded.
            if (datas.length - idx < length) {
                break;
            }
            System.arraycopy(datas, idx, data, 0, length);
            tlv.setData(data);
            idx += length;
            list.add(tlv);
        }

        return list;
    }

    /**
     * applyTargetInfo uses this value as the exclusive upper bound for each entry's length byte.
     */
    public static int getMtu(BluetoothDevice device) {
        return MtuManager.getInstance().getCommunicationMtu(device);
    }

    /**
     * Uppercase digits, so formatMac produces uppercase hex.
     */
    public static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * 格式化MAC
     *
     * @param data 数据
     */
    public static String formatMac(byte[] data) {
        // Only a six-byte array is formatted, each byte as two hex digits joined by colons:
        // {0x12,0x34,0x56,0x78,0x9A,0xBC} gives "12:34:56:78:9A:BC". Null or any other length
        // gives an empty string.
        StringBuilder builder = new StringBuilder();
        if (data != null && data.length == 6) {
            for (int i = 0; i < data.length; i++) {
                // The mask and shift work on the promoted int, so negative bytes still give an
                // index from 0 to 15.
                builder.append(HEX_CHARS[(data[i] & 0xF0) >> 4]);
                builder.append(HEX_CHARS[data[i] & 0x0F]);
                if (i != data.length - 1) {
                    builder.append(":");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Looks up CommandRegistry's handler map by op code. A missing map or missing entry gives
     * null, so parsePacket can fall back.
     */
    public static BluetoothConnection parseWithRegistry(BluetoothDevice device, CommandPacket packet) {

        if (packet == null) {
            return null;
        }

        Map<Integer, BluetoothConnectionFactory> handlers = CommandRegistry.getHandlers();
        if (handlers == null) {
            return null;
        }

        BluetoothConnectionFactory handler = handlers.get(packet.getOpCode());

        if (handler == null) {
            return null;
        }

        return handler.create(device, packet);
    }

    /**
     * Frame layout: a three-byte start block, two header bytes, a two-byte length, the data block,
     * then a one-byte end block, so paramLength n produces n + 8 bytes. Example: type 0, op code
     * 5, paramLength 5 gives payloadLen 9 and a 13-byte frame. Its data block holds status,
     * opCodeSn and three data bytes. Returns null for a null packet, or when the written bytes do
     * not fill the data block exactly.
     */
    public static byte[] encodePacket(CommandPacket packet) {
        byte[] buffer = null;
        if (packet != null) {

            //1、计算总长度
            // payload = header(2) + len(2) + parameter(len)
            int payloadLen, bufferLen;
            byte[] buff;

            payloadLen = packet.getParamLength();
            payloadLen = payloadLen + 2/*header*/
                    + 2/*length parameter block length*/;

            buff = new byte[payloadLen];
            bufferLen = 3/*start block*/
                    + payloadLen
                    + 1/*end block*/;

            buffer = new byte[bufferLen];

            //2、header 分析
            byte[] header = new byte[2];
            // Header byte 0 is a flag byte: 0x80 marks a packet of type 1 and 0x40 a response flag
            // of 1, so both together give 0xC0.
            header[0] = 0;
            if (packet.getType() == 1) {
                header[0] = (byte) (header[0] | (byte) 0x80);
            }
            if (packet.getResponseFlag() == 1) {
                header[0] = (byte) (header[0] | (byte) 0x40);
            }
            // Only the low eight bits of the op code are kept.
            header[1] = (byte) packet.getOpCode();

            //3、length 分析
            byte[] paramLen = ByteUtils.intToTwoBytes(payloadLen - 4 /* header 两字节，长度两字节 */);

            //4、数据分析
            byte[] bDataBlock = new byte[payloadLen - 4];
            // cid holds the packet's status byte, and seq the low byte of opCodeSn.
            byte[] cid = new byte[1];
            cid[0] = (byte) packet.getStatus();
            byte[] seq = new byte[1];
            seq[0] = (byte) packet.getOpCodeSn();
            int offset = 0;
            // Type-1 packets omit the status byte, so their data starts one byte earlier. In both
            // layouts, the channel byte for op code 1 follows opCodeSn directly.
            if (packet.getType() == 1) {
                System.arraycopy(seq, 0, bDataBlock, offset, 1);
                offset = 1;
                if (packet.getOpCode() == 1) {
                    byte[] twsChannel = new byte[1];
                    twsChannel[0] = (byte) packet.getChannel();
                    System.arraycopy(twsChannel, 0, bDataBlock, offset, 1);
                    offset = 2;
                }
                if (packet.getData() != null) {
                    AppLog.debug(TAG, "data len : " + packet.getData().length + " ,index : " + offset + ", paramLen : " + bDataBlock.length);
                    // Data is copied only when it can fill the rest of the block, and longer data
                    // is cut to fit. Shorter data leaves offset short, so the check below returns
                    // null.
                    if (packet.getData().length >= bDataBlock.length - offset) {
                        System.arraycopy(packet.getData(), 0, bDataBlock, offset, bDataBlock.length - offset);
                        offset = offset + (bDataBlock.length - offset);
                    }
                }
            } else {
                System.arraycopy(cid, 0, bDataBlock, offset, 1);
                offset = 1;
                System.arraycopy(seq, 0, bDataBlock, offset, 1);
                offset = offset + 1;
                if (packet.getOpCode() == 1) {
                    byte[] twsChannel = new byte[1];
                    twsChannel[0] = (byte) packet.getChannel();
                    System.arraycopy(twsChannel, 0, bDataBlock, offset, 1);
                    offset = 3;
                }
                if (packet.getData() != null) {
                    byte[] data = packet.getData();
                    // The copy always asks for exactly the remaining room, so longer data is cut
                    // to fit.
                    System.arraycopy(data, 0, bDataBlock, offset, bDataBlock.length - offset);
                    offset = offset + (bDataBlock.length - offset);
                }
            }

            // Catches a paramLength that does not match what was written, for example one that
            // counts data bytes the packet does not carry.
            if (offset != bDataBlock.length) {
                AppLog.error(TAG, "param data is error. index : " + offset + ", paramLen : " + bDataBlock.length);
                return null;
            }

            // 数据合成
            //1、start
            //2、header
            //3、data length
            //4、data
            //5、end

            System.arraycopy(header, 0, buff, 0, 2);
            System.arraycopy(paramLen, 0, buff, 2, 2);
            System.arraycopy(bDataBlock, 0, buff, 4, bDataBlock.length);

            // The fixed start and end blocks wrap the header, length and data.
            System.arraycopy(new byte[]{(byte) 0xFE, (byte) 0xDC, (byte) 0xBA}, 0, buffer, 0, 3);
            System.arraycopy(buff, 0, buffer, 3, buff.length);
            System.arraycopy(new byte[]{(byte) 0xEF}, 0, buffer, 3 + buff.length, 1);

            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            buffer = byteBuffer.array();
        }

        return buffer;
    }

    /**
     * Treats the first data byte as cid and the rest as TLV entries in the format parseTlvs reads.
     * The handler changes only when at least one byte follows the cid. Null data, empty data, a
     * one-byte payload or a null handler leave it untouched.
     */
    public static void parseDataList(DataHandler handler, CommandPacket packet) {
        byte data[] = packet.getData();
        if (data != null && handler != null && data.length > 0) {
            byte cid = data[0];
            if (data.length > 1) {
                byte list[] = new byte[data.length - 1];
                System.arraycopy(data, 1, list, 0, list.length);
                List<AttrBean> bean = DeviceUtils.parseTlvs(list);
                handler.setCid(cid);
                handler.setAttrs(bean);
            }
        }
    }

    /**
     * Walks the packet data as entries of one unsigned length byte, one key byte and length − 1
     * value bytes, storing each known key into targetInfo. Parsing stops at the first entry whose
     * length is 0 or not below getMtu(device), at a value running past the end, or at an unknown
     * key. Fields set by earlier entries remain. Keys may come in any order, but key 6 depends on
     * whether key 1 came first.
     */
    public static void applyTargetInfo(BluetoothDevice device, DeviceInfo targetInfo, CommandPacket packet) {
        byte[] dataBuf = packet.getData();
        if (dataBuf != null && dataBuf.length > 0) {
            int dataLen;
            int curIndex = 0;
            byte[] dataTmp, tmpBuf;
            // Another entry needs at least its length and key bytes; a single trailing byte is
            // ignored.
            while ((curIndex + 2) <= dataBuf.length) {
                dataLen = ByteUtils.byteToInt(dataBuf[curIndex++]);
                if (dataLen <= 0 || dataLen >= getMtu(device)) {
                    AppLog.error(TAG, String.format(Locale.getDefault(), "parseTargetInfo :: data length[%d] over MAX_COMMUNICATION_MTU[%d], cast away", dataLen, getMtu(device)));
                    return;
                }
                int key = ByteUtils.byteToInt(dataBuf[curIndex++]);
                dataTmp = new byte[dataLen - 1];
                // A length of 1 means an empty value. The length and key are already consumed, so
                // continue moves on to the next entry.
                if (!(dataTmp.length > 0 && (curIndex + dataTmp.length <= dataBuf.length))) {
                    if (dataTmp.length == 0) {
                        AppLog.warn(TAG, "-parseTargetInfo- dataBuf is empty.");
                        continue;
                    } else {
                        AppLog.warn(TAG, "-parseTargetInfo- over limit.");
                        return;
                    }
                }
                // Passing the check above guarantees at least one value byte, which is why several
                // cases below read dataTmp[0] without their own length check.
                System.arraycopy(dataBuf, curIndex, dataTmp, 0, dataTmp.length);
                curIndex += dataTmp.length;
                AppLog.debug(TAG, "-parseTargetInfo- : type= " + key + "\t data=" + ByteUtils.bytesToHexStr(dataTmp));
                switch (key) {
                    // Strings in this method are decoded with the platform default charset of new
                    // String(byte[]). continue here has the same effect as break, since nothing
                    // follows the switch in the loop.
                    case 0x1F: // custom_version_msg
                        try {
                            targetInfo.setCustomVersionMsg(new String(dataTmp));
                            AppLog.info(TAG, "-parseTargetInfo- >>  CustomVersionMsg =" + targetInfo.getCustomVersionMsg());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        continue;
                    case 0:
                        // The value byte splits into two nibbles: 0x12 gives "V_1.2".
                        targetInfo.setProtocolVersion("V_" + ((dataTmp[0] & 0xF0) >> 4) + "." + (dataTmp[0] & 0x0F));
                        AppLog.info(TAG, "-parseTargetInfo- >> version : " + targetInfo.getVersionCode() + ", name : " + targetInfo.getVersionName());
                        break;
                    case 1:
                        // Bytes 0 to 2 are max power, SD status and USB status. Bit 0 of an
                        // optional fourth byte sets volume sync support, which key 6 leaves alone
                        // once true.
                        if (dataTmp.length >= 3) {
                            AppLog.info(TAG, "-parseTargetInfo- >> powerup sys info : " + ByteUtils.bytesToHexStr(dataTmp));
                            targetInfo.setMaxPower(ByteUtils.byteToInt(dataTmp[0]));
                            targetInfo.setSdStatus(dataTmp[1]);
                            targetInfo.setUsbStatus(dataTmp[2]);
                            if (dataTmp.length >= 4) {
                                targetInfo.setSupportVolumeSync((dataTmp[3] & 0x01) == 1);
                            }
                        }
                        break;
                    case 2:
                        // Six MAC bytes become the EDR address; bytes 6 and 7, when present, are
                        // stored as profile and status.
                        if (dataTmp.length >= 6) {
                            byte[] mac = new byte[6];
                            System.arraycopy(dataTmp, 0, mac, 0, mac.length);
                            String address = formatMac(mac);
                            targetInfo.setEdrAddr(address);

                            if (dataTmp.length >= 8) {
                                // profile, 是否已连接
                                byte a2dpStatus = dataTmp[6];
                                byte hfpStatus = dataTmp[7];
                                targetInfo.setEdrProfile(a2dpStatus).setEdrStatus(hfpStatus);
                            }
                            AppLog.info(TAG, "-parseTargetInfo- >> edr address=" + address + "\tprofile=" + targetInfo.getEdrProfile() + "\tedr connect status =" + targetInfo.getEdrStatus());
                        }
                        break;
                    case 3:
                        // Needs more than eight bytes: byte 0 is the platform, and the rest is
                        // read as the license string.
                        if (dataTmp.length > 8) {
                            targetInfo.setPlatform(dataTmp[0]);
                            String license;
                            try {
                                license = new String(dataTmp, 1, dataTmp.length - 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                license = null;
                            }
                            targetInfo.setLicense(license);
                            AppLog.info(TAG, "-parseTargetInfo- >> platform =" + targetInfo.getPlatform() + "\tlicense=" + targetInfo.getLicense());
                        }
                        break;
                    case 4:
                        // The first four bytes form the function mask through
                        // ByteUtils.bytesToInt, and byte 4 is the current function. Bits 0 to 3 of
                        // an optional sixth byte flag offline display, USB, SD0 and SD1, so 0x05
                        // enables offline display and SD0.
                        if (dataTmp.length >= 5) {
                            byte[] featureMaskBuf = new byte[4];
                            System.arraycopy(dataTmp, 0, featureMaskBuf, 0, featureMaskBuf.length);
                            int functionMask = ByteUtils.bytesToInt(featureMaskBuf);
                            targetInfo.setFunctionMask(functionMask).setCurFunction(dataTmp[4]);
                            if (dataTmp.length > 5) {
                                boolean bOffline = (dataTmp[5] & 0x01) == 1;
                                boolean bUsb = (dataTmp[5] & 0x02) == 2;
                                boolean bSd0 = (dataTmp[5] & 0x04) == 4;
                                boolean bSd1 = (dataTmp[5] & 0x08) == 8;
                                targetInfo.setSupportOfflineShow(bOffline).setSupportUsb(bUsb).setSupportSd0(bSd0).setSupportSd1(bSd1);
                            }
                            AppLog.info(TAG, "-parseTargetInfo- >> functionMask =" + ByteUtils.intToHexStr(targetInfo.getFunctionMask()) + ", CurFunction = " + targetInfo.getCurFunction() + ", showOffline = " + targetInfo.isSupportOfflineShow() + ", supportUsb = " + targetInfo.isSupportUsb() + ", supportSd0 = " + targetInfo.isSupportSd0() + ", supportSd1 = " + targetInfo.isSupportSd1());
                        }
                        break;
                    case 5:
                        if (dataTmp.length >= 2) {
                            int fireWareVersion = ByteUtils.twoBytesToInt(dataTmp[0], dataTmp[1]);
                            String softVersionName = "V_" + ((fireWareVersion >> 12) & 0x0F) + "." + ((fireWareVersion >> 8) & 0x0F) + "." + ((fireWareVersion >> 4) & 0x0F) + "." + (fireWareVersion & 0x0F);
                            targetInfo.setVersionCode(fireWareVersion).setVersionName(softVersionName);
                            AppLog.info(TAG, "-parseTargetInfo- >> firmware version =" + fireWareVersion + "\tsoftVerName=" + softVersionName);
                        }
                        break;
                    case 6:
                        targetInfo.setSdkType(ByteUtils.byteToInt(dataTmp[0]));
                        // Volume sync already set by key 1 stays true; otherwise SDK types 2 and 4
                        // turn it on. The outcome therefore depends on whether key 1 was parsed
                        // earlier.
                        if (targetInfo.isSupportVolumeSync()) {
                            //NOP
                        } else {
                            targetInfo.setSupportVolumeSync(targetInfo.getSdkType() == 2 || targetInfo.getSdkType() == 4);
                        }
                        AppLog.info(TAG, "-parseTargetInfo- >> SdkType =" + targetInfo.getSdkType() + "\tisSupportVolumeSync=" + targetInfo.isSupportVolumeSync());
                        break;
                    case 17: // 0x11
                        // Byte 0 equal to 1 marks BLE-only. When more than six bytes are present,
                        // bytes 1 to 6 give the BLE address.
                        targetInfo.setBleOnly(dataTmp[0] == 1);
                        if (dataTmp.length > 6) {
                            byte[] mac = new byte[6];
                            System.arraycopy(dataTmp, 1, mac, 0, 6);
                            targetInfo.setBleAddr(formatMac(mac));
                        }
                        AppLog.info(TAG, "-parseTargetInfo- >>  isBleOnly =" + targetInfo.isBleOnly() + ", ble address = " + targetInfo.getBleAddr());
                        break;
                    case 18:
                        // The high nibble is the emitter status, and a low nibble of exactly 1
                        // means supported: 0x21 gives status 2 and support true.
                        targetInfo.setEmitterStatus((dataTmp[0] >> 4) & 0x0F).setEmitterSupport((dataTmp[0] & 0x0F) == 1);
                        AppLog.info(TAG, "-parseTargetInfo- >>  EmitterStatus =" + targetInfo.getEmitterStatus() + ", EmitterSupport = " + targetInfo.isEmitterSupport());
                        break;
                    case 19:
                        byte bitmask = dataTmp[0];
                        // Bits 0 to 6 each set one feature flag, lowest bit first; 0x05 sets MD5
                        // support and device search only.
                        boolean supportMD5 = (bitmask & 0x01) == 1;
                        boolean gameMode = ((bitmask >> 1) & 0x01) == 1;
                        boolean searchDevice = ((bitmask >> 2) & 0x01) == 1;
                        boolean soundCard = ((bitmask >> 3) & 0x01) == 1;
                        boolean banEq = ((bitmask >> 4) & 0x01) == 1;
                        boolean supportExternalflashTransfer = ((bitmask >> 5) & 0x01) == 1;
                        boolean supportAnc = ((bitmask >> 6) & 0x01) == 1;
                        targetInfo.setSupportMD5(supportMD5).setGameMode(gameMode).setSupportSearchDevice(searchDevice).setSupportSoundCard(soundCard).setBanEq(banEq).setSupportExternalFlashTransfer(supportExternalflashTransfer).setSupportAnc(supportAnc);
                        AppLog.info(TAG, "-parseTargetInfo- >>  SupportMD5 =" + targetInfo.isSupportMD5() + ", GameMode = " + targetInfo.isGameMode() + ", SupportSearchDevice = " + targetInfo.isSupportSearchDevice() + ", SupportSoundCard = " + targetInfo.isSupportSoundCard() + ", BanEq = " + targetInfo.isBanEq() + ", SupportExternalFlashTransfer = " + targetInfo.isSupportExternalFlashTransfer() + ", SupportAnc = " + targetInfo.isSupportAnc());
                        break;
                    case 10:
                        if (dataTmp.length >= 4) {
                            // vid comes from bytes 0–1 and pid from bytes 2–3, each pair combined
                            // by ByteUtils.twoBytesToInt.
                            targetInfo.setVid(ByteUtils.twoBytesToInt(dataTmp[0], dataTmp[1])).setPid(ByteUtils.twoBytesToInt(dataTmp[2], dataTmp[3]));
                            AppLog.info(TAG, "-parseTargetInfo- >> vid : " + targetInfo.getVid() + ", pid : " + targetInfo.getPid());
                        }
                        break;
                    case 12: // project code
                        String pjc;
                        try {
                            pjc = new String(dataTmp);
                        } catch (Exception e) {
                            e.printStackTrace();
                            pjc = null;
                        }
                        targetInfo.setProjectCode(pjc);
                        AppLog.info(TAG, "-parseTargetInfo- >> projectCode =" + pjc);
                        break;
                    case 13: // mtu : 13
                        if (dataTmp.length >= 4) {
                            int sendMtu = ByteUtils.twoBytesToInt(dataTmp[0], dataTmp[1]);
                            int recvMtu = ByteUtils.twoBytesToInt(dataTmp[2], dataTmp[3]);
                            AppLog.info(TAG, "-parseTargetInfo- >>  sendMtu =" + sendMtu + ", recvMtu = " + recvMtu);
                            // Only positive sizes reach MtuManager, so a zero leaves that
                            // direction's setting unchanged.
                            if (sendMtu > 0) {
                                MtuManager.getInstance().setSendMtu(device, sendMtu);
                            }
                            if (recvMtu > 0) {
                                MtuManager.getInstance().setReceiveMtu(device, recvMtu);
                            }
                        }
                        break;
                    case 8: // boot flag & support double backup
                        // Byte 0 is the double-backup flag; the need-bootloader flag and
                        // single-backup OTA way follow when present.
                        targetInfo.setSupportDoubleBackup(ByteUtils.byteToInt(dataTmp[0]) == 1);
                        if (dataTmp.length >= 2) {
                            targetInfo.setNeedBootLoader(ByteUtils.byteToInt(dataTmp[1]) == 1);
                            if (dataTmp.length >= 3) {
                                targetInfo.setSingleBackupOtaWay(ByteUtils.byteToInt(dataTmp[2]));
                            }
                        }
                        AppLog.info(TAG, "-parseTargetInfo- >> SupportDoubleBackup =" + targetInfo.isSupportDoubleBackup() + ", needBootLoader = " + targetInfo.isNeedBootLoader() + ", SingleBackupOtaWay = " + targetInfo.getSingleBackupOtaWay());
                        break;
                    case 9:
                        // Optional bytes are read only when present; absent ones leave the earlier
                        // values in targetInfo.
                        targetInfo.setMandatoryUpgradeFlag(ByteUtils.byteToInt(dataTmp[0]));
                        if (dataTmp.length >= 2) {
                            targetInfo.setRequestOtaFlag(ByteUtils.byteToInt(dataTmp[1]));
                            if (dataTmp.length >= 3) {
                                targetInfo.setExtraOtaFlag(ByteUtils.byteToInt(dataTmp[2]));
                            }
                        }
                        AppLog.info(TAG, "-parseTargetInfo- >> MandatoryUpgradeFla =" + targetInfo.getMandatoryUpgradeFlag() + "\tRequestOtaFlag=" + targetInfo.getRequestOtaFlag());
                        break;
                    case 14: // enable_connect
                        targetInfo.setAllowConnectFlag(ByteUtils.byteToInt(dataTmp[0]));
                        AppLog.info(TAG, "-parseTargetInfo- >>  AllowConnectFlag =" + targetInfo.getAllowConnectFlag());
                        break;
                    case 7:
                        // A two-byte value is split into four 4-bit parts through
                        // ByteUtils.byteToBits. Each part is copied into the last four slots of
                        // temp, whose first four slots stay 0, read back with bitsToInt, and
                        // joined with dots.
                        if (dataTmp.length == 2) {
                            byte[] temp1 = ByteUtils.byteToBits(dataTmp[0]);
                            byte[] temp2 = ByteUtils.byteToBits(dataTmp[1]);
                            byte[] temp = new byte[8];
                            System.arraycopy(temp1, 0, temp, 4, 4);
                            int major = bitsToInt(temp);
                            System.arraycopy(temp1, 4, temp, 4, 4);
                            int minor = bitsToInt(temp);
                            System.arraycopy(temp2, 0, temp, 4, 4);
                            int night = bitsToInt(temp);
                            System.arraycopy(temp2, 4, temp, 4, 4);
                            int state = bitsToInt(temp);
                            targetInfo.setUbootVersionName(major + "." + minor + "." + night + "." + state);
                            targetInfo.setUbootVersionCode(ByteUtils.twoBytesToInt(dataTmp[0], dataTmp[1]));
                        } else {
                            String versionname = new String(dataTmp);
                            versionname = versionname.replace("V", "").replace("v", "");
                            targetInfo.setUbootVersionName(versionname);
                            versionname = versionname.replace(".", "");
                            char[] cs = versionname.toCharArray();
                            if (cs.length >= 4) {
                                targetInfo.setUbootVersionCode(ByteUtils.twoBytesToInt(ByteUtils.charsToByte(cs[0], cs[1]), ByteUtils.charsToByte(cs[2], cs[3])));
                            }
                        }
                        AppLog.info(TAG, "-parseTargetInfo- >> uboot version : " + targetInfo.getUbootVersionCode() + ", name : " + targetInfo.getUbootVersionName());
                        break;
                    case 11:
                        String authKey;
                        try {
                            authKey = new String(dataTmp);
                        } catch (Exception e) {
                            e.printStackTrace();
                            authKey = null;
                        }
                        targetInfo.setAuthKey(authKey);
                        // The key itself is masked in the log.
                        AppLog.info(TAG, "-parseTargetInfo- >> AuthKey =" + (authKey == null ? null : "******"));
                        break;
                    case 0x10:
                        tmpBuf = new byte[dataTmp.length];
                        System.arraycopy(dataTmp, 0, tmpBuf, 0, tmpBuf.length);
                        String ancVersion = new String(tmpBuf);
                        targetInfo.setAncVersion(ancVersion);
                        break;
                    // Key 20 is accepted and ignored, so parsing continues past it.
                    case 20:
                        break;
                    default:
                        // unknown type: stop parsing
                        return;
                }
            }
        }
        // Reached when the loop runs out of entries; the early returns above skip this log.
        AppLog.warn(TAG, "-parseTargetInfo- >> end ....... =" + targetInfo);
    }
}
