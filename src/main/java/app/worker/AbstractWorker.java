package app.worker;

import app.io.CloseableBase;

import java.util.Random;
import java.util.logging.Logger;

public abstract class AbstractWorker extends CloseableBase {
    public static final Logger logger = Logger.getLogger(AbstractWorker.class.getName());

    static {
        new Random();
    }

    public abstract void open();

    public abstract void close();

    public abstract void flush();
}
