package app.state;

import app.shared.SharedStateSingleton;

import app.address.AddressFactory;

public abstract class SharedStates {
    public static final AddressFactory bufferPool;
    public static final AddressFactory packetPool;
    public static final AddressFactory taskPool;
    public static SharedState sharedState;

    static {
        if (SharedStateSingleton.instance == null) {
            SharedStateSingleton.instance = new SharedStateSingleton();
        }
        sharedState = SharedStateSingleton.instance;
        bufferPool = new AddressFactory(100);
        packetPool = new AddressFactory(100);
        taskPool = new AddressFactory(100);
    }
}
