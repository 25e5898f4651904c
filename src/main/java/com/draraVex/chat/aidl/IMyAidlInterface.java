/*
 * Defines a one-method binder interface that returns a service name across processes. Stub is the
 * service-side base: it registers itself under DESCRIPTOR and answers incoming transaction codes.
 * asInterface gives a caller either that local object, when it lives in the same process, or a
 * Proxy that packs the call into Parcels and sends it with transaction code 1. Both sides must
 * agree on the descriptor token and the code. When the remote side does not handle the call, the
 * Proxy falls back to a default implementation registered once through setDefaultImpl.
 */
package com.draraVex.chat.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 创建远程绑定服务
 */
public interface IMyAidlInterface extends IInterface {
    /**
     * 服务内容
     */
    String getServiceName() throws RemoteException;

    abstract class Stub extends Binder implements IMyAidlInterface {
        /**
         * The Proxy writes this token first in every request and the Stub checks it, so both sides
         * must use the same string.
         */
        private static final String DESCRIPTOR = "com.draraVex.chat.aidl.IMyAidlInterface";
        static final int TRANSACTION_getServiceName = 1;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly for same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMyAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // A non-null result means the binder is local, so calls skip Parcel marshalling.
                // Otherwise the binder is wrapped in a Proxy.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (IMyAidlInterface) ((iin != null && iin instanceof IMyAidlInterface) ? (IMyAidlInterface) iin : new Proxy(obj));
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // This is the framework's descriptor query; the reply carries only the token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getServiceName:
                    // This throws if the caller's token differs from DESCRIPTOR, so a request from
                    // another interface never reaches getServiceName.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getServiceName();
                    // The status is written before the string because the Proxy reads them in that
                    // order: readException first, then readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IMyAidlInterface {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getServiceName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default was set, is the call served locally.
                    boolean _status = this.mRemote.transact(TRANSACTION_getServiceName, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getServiceName();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both Parcels are recycled in finally, so they are released even on the early
                    // default-impl return or when readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public static IMyAidlInterface sDefaultImpl;
        }

        /**
         * The default can be set at most once. A second call throws even if the first one stored
         * nothing, and a null impl stores nothing and returns false.
         */
        public static boolean setDefaultImpl(IMyAidlInterface impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IMyAidlInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * A stand-alone implementation with no binder whose method returns null. It can serve as the
     * argument to setDefaultImpl.
     */
    class Default implements IMyAidlInterface {

        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * 服务内容
         */
        @Override
        public String getServiceName() throws RemoteException {
            return null;
        }
    }
}
