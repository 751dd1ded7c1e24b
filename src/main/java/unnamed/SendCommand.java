/*
 * A queued operation that, when executed, sends one command code and a long parameter through the
 * owner's transport. It tags the send with this operation's id and passes zero and null for the
 * remaining arguments.
 */
package unnamed;

import java.util.Objects;

public final class SendCommand extends QueuedOperation {
   public final int command;
   public final long parameter;
   public final DeviceConnection owner;

   public SendCommand(DeviceConnection owner, int command, long parameter) {
      super(owner, false);
      this.command = command;
      this.parameter = parameter;
      // The owner was already passed to super, so this check guards only the field that execute
      // dereferences.
      Objects.requireNonNull(owner);
      this.owner = owner;
   }

   @Override
   public final void execute() throws OperationException {
      this.owner.transport.sendCommand(this.getId(), this.command, this.parameter, 0, (byte[])null);
   }
}
