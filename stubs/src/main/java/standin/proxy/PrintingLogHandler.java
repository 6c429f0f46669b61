// Stands in for the proxy's console log: prints each record as "[<LEVEL>] <text>" (plug-in loggers add "[<plugin>] ").
package standin.proxy;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.BungeeCord;

public final class PrintingLogHandler extends Handler {

    private final BungeeCord proxy;
    private final Formatter formatter = new SimpleFormatter();

    public PrintingLogHandler(BungeeCord proxy) {
        this.proxy = proxy;
    }

    @Override
    public void publish(LogRecord record) {
        String text = "[" + record.getLevel().getName() + "] " + formatter.formatMessage(record);
        if (record.getThrown() != null)
            text += ": " + record.getThrown();
        proxy.print(text);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
