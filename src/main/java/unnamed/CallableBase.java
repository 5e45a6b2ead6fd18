/*
 * Holds the fixed description of a callable reference: its bound receiver, owning class, name,
 * signature and top-level flag. It builds the reflected form lazily. getReflected calls the
 * subclass's computeReflection on first use and caches the result in a transient field. That field
 * is not serialized, so a deserialized copy rebuilds the reflected form on demand. NO_RECEIVER is
 * the shared marker for a reference with no receiver.
 */
package unnamed;

import java.io.Serializable;

public abstract class CallableBase implements CallableRef, Serializable {
    public static final Object NO_RECEIVER = NoReceiver.getInstance();

    public final Object receiver;

    public transient CallableRef reflected;

    @SuppressWarnings("rawtypes")
    public final Class ownerClass;
    public final String name;
    public final String signature;
    public final boolean topLevel;


    public CallableBase(Object receiver, @SuppressWarnings("rawtypes") Class ownerClass,
                        String name, String signature, boolean topLevel) {
        this.receiver = receiver;
        this.ownerClass = ownerClass;
        this.name = name;
        this.signature = signature;
        this.topLevel = topLevel;
    }

    public CallableRef getReflected() {
        // The field is read once into a local, so the check and the return use the same value;
        // with no locking, concurrent first calls may each compute it, and the last write stays.
        CallableRef reflected = this.reflected;
        if (reflected == null) {
            this.reflected = reflected = computeReflection();
        }
        return reflected;
    }

    public abstract CallableRef computeReflection();

    public Object getReceiver() {
        return receiver;
    }

    public static class NoReceiver implements Serializable {
        public static final NoReceiver INSTANCE = new NoReceiver();

        public static NoReceiver getInstance() {
            return INSTANCE;
        }

        /**
         * Deserialization hands back the shared INSTANCE, so a deserialized marker is the same
         * object as NO_RECEIVER.
         */
        private Object readResolve() {
            return INSTANCE;
        }
    }

    public String getName() {
        return name;
    }

    public ParameterizedClassRef getOwner() {
        if (ownerClass == null) return null;

        // A null ownerClass gives null; topLevel picks the class-with-arguments form, otherwise
        // the plain class form is used.
        return topLevel ? ReflectionHelper.kotlinClassWithArgs(ownerClass) : ReflectionHelper.kotlinClass(ownerClass);
    }

    public String getSignature() {
        return signature;
    }
}
