package PriroRio;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LogWriter {

    private static LogWriter instance = null;

    private LogWriter() {}

    public static LogWriter getInstance() {
        if (instance == null) {
            instance = new LogWriter();
        }
        return instance;
    }

    /**
     * Does nothing while enable_log is off. Otherwise each call opens the dated file in append
     * mode, writes one SEVERE record as "(code) message", then closes and removes the handler.
     */
    public void log(String message, Integer code) {
        try {
            if (!Constant.getInstance().isEnableLog()) {
                return;
            }
            LogManager lm = LogManager.getLogManager();
            FileHandler fh = new FileHandler(getLogPath(), true);
            Logger logger = Logger.getLogger("PriroRio");
            lm.addLogger(logger);
            logger.setLevel(Level.INFO);
            fh.setFormatter(new SimpleFormatter());
            fh.setEncoding("utf-8");
            logger.addHandler(fh);
            logger.log(Level.SEVERE, "({0}) {1}", new Object[]{code.toString(), message});
            fh.close();
            logger.removeHandler(fh);
        } catch (PriroRioException | IOException | SecurityException e) {
            System.out.println("Exception thrown: " + e);
        }
    }

    /**
     * Puts the current date before the text after the last dot, e.g. "PriroRio.log" becomes
     * "PriroRio_yyyy-MM-dd.log" with today's date. A path with no dot gives "_yyyy-MM-dd." followed
     * by the whole path.
     */
    private String getLogPath() throws PriroRioException {
        String myFile = Constant.getInstance().getLogPath();
        String arrFilePart[] = myFile.split("\\.");
        String ext = arrFilePart[arrFilePart.length - 1];
        String name = Utils.implode(arrFilePart, ".", arrFilePart.length - 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return name + "_" + format.format(Calendar.getInstance().getTime()) + "." + ext;
    }
}
