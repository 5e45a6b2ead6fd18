/*
 * Task passing 27 and its own simple class name to BaseTask, with large-file transfer parameters.
 */
package unnamed;

public class CommandRequest extends BaseTask<StartLargeFileTransferParam, PacketMeta> {

    public CommandRequest(StartLargeFileTransferParam params) {
        super(27, CommandRequest.class.getSimpleName(), params);
    }
}
