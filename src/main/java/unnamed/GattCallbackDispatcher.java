/*
 * Fans out each GATT and device-level event to every registered GattCallback on the main thread.
 * Each override wraps its arguments in an anonymous CallbackInvocation and hands it to dispatch,
 * which posts a DispatchTask to the main-looper handler. The task later snapshots the callback
 * list and calls the action on each entry in list order. Registration methods change the shared
 * list from any thread, and clearCallbacks also drops tasks that were posted but have not yet run.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Dispatches GATT callbacks to multiple callback handlers.
 */
public class GattCallbackDispatcher extends GattCallback {

	/**
	 * Shared between registering threads and the main thread; synchronizedList makes single add,
	 * remove and clear calls atomic, while iteration relies on the copy taken in DispatchTask.run.
	 * Duplicates are allowed, so a handler added twice is called twice per event.
	 */
	public final List<GattCallback> callbacks = Collections.synchronizedList(
			new ArrayList<>());
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread delivered the
	 * event, and they run in the order their events were posted.
	 */
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Being an inner class, it reads the outer callbacks list when it runs, not when it is posted,
	 * so a handler added in between still receives the event.
	 */
	public class DispatchTask implements Runnable {

		public final CallbackInvocation action;

		public DispatchTask(CallbackInvocation action) {
			this.action = action;
		}
		
		@Override
		public void run() {
			// A null action or a list that is empty at run time makes the task do nothing.
			if (action == null || callbacks.isEmpty()) {
				return;
			}

			// Create a new ArrayList to avoid concurrent modifications
			final ArrayList<GattCallback> callbacksCopy = new ArrayList<>(callbacks);
			// Changes a callback makes to the list during this loop only affect later events; an
			// exception thrown by one callback ends the loop, so the remaining callbacks miss this
			// event.
			for (GattCallback callback : callbacksCopy) {
				action.invoke(callback);
			}
		}
	}

	@Override
	public void onCharacteristicChanged(final BluetoothGatt gatt,
			final BluetoothGattCharacteristic characteristic) {
		// Every override follows this pattern: it captures its final arguments in an anonymous
		// CallbackInvocation and defers the call through dispatch, so no registered callback runs
		// on the calling thread.
		dispatch(new CallbackInvocation() {

			@Override
			public void invoke(GattCallback callback) {
				callback.onCharacteristicChanged(gatt, characteristic);
			}
		});
	}

	@Override
	public void onCharacteristicRead(final BluetoothGatt gatt,
			final BluetoothGattCharacteristic characteristic, final int status) {
		dispatch(new CallbackInvocation() {

			@Override
			public void invoke(GattCallback callback) {
				callback.onCharacteristicRead(gatt, characteristic, status);
			}
		});
	}

	@Override
	public void onCharacteristicWrite(final BluetoothGatt gatt,
			final BluetoothGattCharacteristic characteristic, final int status) {
		dispatch(new CallbackInvocation() {

			@Override
			public void invoke(GattCallback callback) {
				callback.onCharacteristicWrite(gatt, characteristic, status);
			}
		});
	}

	@Override
	public void onConnectionStateChange(final BluetoothGatt gatt, final int status,
			final int newState) {
		dispatch(new CallbackInvocation() {

			@Override
			public void invoke(GattCallback callback) {
				callback.onConnectionStateChange(gatt, status, newState);
			}
		});
	}

	@Override
	public void onDescriptorWrite(final BluetoothGatt gatt,
			final BluetoothGattDescriptor descriptor, final int status) {
		dispatch(new CallbackInvocation() {

			@Override
			public void invoke(GattCallback callback) {
				callback.onDescriptorWrite(gatt, descriptor, status);
			}
		});
	}

	@Override
	public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
		dispatch(new CallbackInvocation() {

			@Override
			public void invoke(GattCallback callback) {
				callback.onMtuChanged(gatt, mtu, status);
			}
		});
	}

	@Override
	public void onReliableWriteCompleted(final BluetoothGatt gatt, final int status) {
		dispatch(new CallbackInvocation() {

			@Override
			public void invoke(GattCallback callback) {
				callback.onReliableWriteCompleted(gatt, status);
			}
		});
	}

	@Override
	public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
		dispatch(new CallbackInvocation() {

			@Override
			public void invoke(GattCallback callback) {
				callback.onServicesDiscovered(gatt, status);
			}
		});
	}
	
	@Override
	public void onConnect(final BluetoothDevice device, final int connectionPriority) {
		dispatch(new CallbackInvocation() {

			@Override
			public void invoke(GattCallback callback) {
				callback.onConnect(device, connectionPriority);
			}
		});
	}
	
	@Override
	public void onDisconnect(final BluetoothDevice device, final int connectionPriority) {
		dispatch(new CallbackInvocation() {

			@Override
			public void invoke(GattCallback callback) {
				callback.onDisconnect(device, connectionPriority);
			}
		});
	}
	
	@Override
	public void onDataReceived(final BluetoothDevice device, final UUID service,
			final UUID characteristic, final byte[] value) {
		// The byte array is captured by reference, so every callback receives the same array
		// object.
		dispatch(new CallbackInvocation() {

			@Override
			public void invoke(GattCallback callback) {
				callback.onDataReceived(device, service, characteristic, value);
			}
		});
	}
	
	@Override
	public void onRssiRead(final BluetoothDevice device, final int rssi, final int status) {
		dispatch(new CallbackInvocation() {

			@Override
			public void invoke(GattCallback callback) {
				callback.onRssiRead(device, rssi, status);
			}
		});
	}
	
	@Override
	public void onNotificationSet(final BluetoothDevice device, final UUID service,
			final UUID characteristic, final boolean enabled) {
		dispatch(new CallbackInvocation() {

			@Override
			public void invoke(GattCallback callback) {
				callback.onNotificationSet(device, service, characteristic, enabled);
			}
		});
	}
	
	@Override
	public void onDataWritten(final BluetoothDevice device, final UUID service,
			final UUID characteristic, final byte[] value, final int status) {
		dispatch(new CallbackInvocation() {

			@Override
			public void invoke(GattCallback callback) {
				callback.onDataWritten(device, service, characteristic, value, status);
			}
		});
	}
	
	@Override
	public void onDeviceReady(final BluetoothDevice device) {
		dispatch(new CallbackInvocation() {

			@Override
			public void invoke(GattCallback callback) {
				callback.onDeviceReady(device);
			}
		});
	}
	
	/**
	 * Dispatches a callback to callback handler.
	 */
	public final void dispatch(CallbackInvocation action) {
		// Returns at once; the action runs later on the main thread, even when dispatch is itself
		// called from the main thread.
		mainHandler.post(new DispatchTask(action));
	}
	
	/**
	 * Adds a message callback handler to a list.
	 *
	 * @param handler handler to add
	 */
	public void addCallback(GattCallback handler) {
		// Null is ignored; the same handler can be added more than once.
		if (handler != null) {
			callbacks.add(handler);
		}
	}
	
	/**
	 * Removes a message callback handler from a list.
	 *
	 * @param handler handler to remove
	 */
	public void removeCallback(GattCallback handler) {
		if (handler != null) {
			// remove(Object) drops only the first equal entry, so a handler added twice stays
			// registered once.
			callbacks.remove(handler);
		}
	}

	/**
	 * Removes all callbacks and cancels pending dispatch tasks.
	 */
	public void clearCallbacks() {
		callbacks.clear();
		// Passing null removes every pending runnable and message on this handler, so queued
		// DispatchTasks never run; a task that is already running keeps its own snapshot and
		// finishes.
		mainHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Represents one event in deferred form: invoke receives each registered GattCallback in turn.
	 */
	public static abstract class CallbackInvocation {
		
		public abstract void invoke(GattCallback callback);
	}
}
