// Stand-in for the robot-pen SDK (cn.robotpen, a Bluetooth smart-pen SDK that no registry serves):
// only the members the app calls.
package cn.robotpen.pen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.robotpen.pen.model.RobotDevice;

/**
 * The pen service the app binds to.
 */
public interface IRemoteRobotService extends IInterface {

    String DESCRIPTOR = "cn.robotpen.pen.IRemoteRobotService";

    /** Action of the intent that binds the pen service. */
    String ACTION_BIND = "cn.robotpen.pen.action.BIND_PEN_SERVICE";

    void registCallback(IRemoteRobotServiceCallback callback) throws RemoteException;

    void unRegistCallback(IRemoteRobotServiceCallback callback) throws RemoteException;

    RobotDevice getConnectedDevice() throws RemoteException;

    void disconnectDevice() throws RemoteException;

    /**
     * In-process binder base of the service.
     */
    abstract class Stub extends Binder implements IRemoteRobotService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind the binder, or null when it is not a pen service in this process. */
        public static IRemoteRobotService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteRobotService ? (IRemoteRobotService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
