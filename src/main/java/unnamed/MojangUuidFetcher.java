/*
 * Resolves player names to UUIDs by POSTing them as JSON arrays to the Mojang profiles API, at
 * most 100 names per request. The name and id of each returned profile are merged into one map.
 * The class also converts UUIDs to and from 16-byte arrays. fetch runs directly, through call as a
 * Callable, or through fetchUuid for a single name. Any failure, including checked I/O and parse
 * errors, leaves unchecked through rethrow.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class MojangUuidFetcher implements Callable {
	private static final double batchSize = 100.0D;
	private static final String apiUrl = "https://api.mojang.com/profiles/minecraft";
	private final JSONParser parser = new JSONParser();
	private final List names;
	private final boolean throttle;

	public MojangUuidFetcher(List names, boolean throttle) {
		// The names are copied into an immutable list, so later edits to the caller's list can't
		// shift the batch slices.
		this.names = ImmutableList.copyOf(names);
		this.throttle = throttle;
	}
	public MojangUuidFetcher(List names) {
		this(names, true);
	}

	public Map fetch() {
		try {
			HashMap uuids = new HashMap();
			// The batch count is rounded up. For example, 250 names gives ceil(2.5) = 3 requests,
			// covering names 0–99, 100–199 and 200–249.
			int requests = (int)Math.ceil((double)this.names.size() / 100.0D);

			for(int i = 0; i < requests; ++i) {
				// Each batch opens a fresh connection, because a single HttpURLConnection carries
				// only one request body.
				HttpURLConnection connection = openConnection2();
				String body = JSONArray.toJSONString(this.names.subList(i * 100, Math.min((i + 1) * 100, this.names.size())));
				writeBody(connection, body);
				JSONArray array;
				try (InputStreamReader reader = new InputStreamReader(connection.getInputStream())) {
					array = (JSONArray)this.parser.parse(reader);
				}
				Iterator iterator = array.iterator();

				while(iterator.hasNext()) {
					Object profile = iterator.next();
					JSONObject jsonProfile = (JSONObject)profile;
					String id = (String)jsonProfile.get("id");
					String name = (String)jsonProfile.get("name");
					// The map is keyed by the name field of each returned profile, not by the
					// requested name, and names the API omits get no entry.
					UUID uuid = parseUuid(id);
					uuids.put(name, uuid);
				}

				// With throttling on, the thread sleeps 100 ms between batches but not after the
				// last one.
				if(this.throttle && i != requests - 1) {
					Thread.sleep(100L);
				}
			}

			return uuids;
		} catch (Throwable thrown) {
			// rethrow's cast is unchecked, so the original throwable propagates unchanged, checked
			// or not. The throw keyword only gives fetch a path that returns nothing.
			throw rethrow(thrown);
		}
	}

	private static void writeBody(HttpURLConnection connection, String body) throws IOException {
		OutputStream outputStream = connection.getOutputStream();
		outputStream.write(body.getBytes());
		outputStream.flush();
		outputStream.close();
	}

	private static HttpURLConnection openConnection2() throws IOException {
		HttpURLConnection connection = (HttpURLConnection)(new URL("https://api.mojang.com/profiles/minecraft")).openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		return connection;
	}

	private static UUID parseUuid(String id) {
		// The API id is 32 hex digits without dashes. It is cut 8-4-4-4-12 and dashed so that
		// UUID.fromString accepts it.
		return UUID.fromString(id.substring(0, 8) + "-" + id.substring(8, 12) + "-" + id.substring(12, 16) + "-" + id.substring(16, 20) + "-" + id.substring(20, 32));
	}
	public static byte[] toBytes(UUID uuid) {
		// The most significant 64 bits fill bytes 0–7 and the least significant fill bytes 8–15,
		// in ByteBuffer's default big-endian order. fromBytes reads them back the same way.
		ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[16]);
		byteBuffer.putLong(uuid.getMostSignificantBits());
		byteBuffer.putLong(uuid.getLeastSignificantBits());
		return byteBuffer.array();
	}
	public static UUID fromBytes(byte[] array) {
		if(array.length != 16) throw new IllegalArgumentException("Illegal byte array length: " + array.length);
		ByteBuffer byteBuffer = ByteBuffer.wrap(array);
		long mostSignificant = byteBuffer.getLong();
		long leastSignificant = byteBuffer.getLong();
		UUID result = new UUID(mostSignificant, leastSignificant);
		return result;
	}
	public static UUID fetchUuid(String playerName) {
		// This returns null when no returned profile's name equals playerName exactly.
		UUID uuid = (UUID) new MojangUuidFetcher(Collections.singletonList(playerName)).fetch().get(playerName);
		return uuid;
	}
	public Object call() {
		return this.fetch();
	}

	// Rethrows any throwable without having to declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
