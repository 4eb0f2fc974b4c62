// Back-end stand-in: the shop database (H2 in SQL Server mode, seeded from shop.sql) and its stored procedures.
package shopbackend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Runs the SQL Server statements the app sends, each ? bound in turn to the next of the values sent with it.
 * SELECTs run as given (after one rewrite: H2 wants {@code as "x"} where SQL Server takes {@code as 'x'}); the
 * stored procedures, which H2 can't run, are recognised by name and done here in Java from their arguments,
 * quoted or ?.
 */
public final class ShopDb {

	private static final Pattern PROCEDURE = Pattern.compile("\\s*(?:exec\\s+)?(iConsumer_getNewAppID|iConsumer_Get_Details2"
			+ "|ios_SmartSearch3|iConsumer_Get_Thumbnails2|iConsumer_getTaxRate|iConsumer_GetUser|iconsumer_createcustomer"
			+ "|ios_add_ios_order|iConsumer_SalesOrder)\\b(.*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern ARGUMENT = Pattern.compile("'((?:[^']|'')*)'|\\?");
	private static final Pattern QUOTED_ALIAS = Pattern.compile("\\bas\\s+'([^']*)'", Pattern.CASE_INSENSITIVE);
	private static final String NO_ROWS = "{\"Result\":[]}";

	private final Connection db;

	ShopDb() throws SQLException, IOException {
		db = new org.h2.Driver().connect("jdbc:h2:mem:shop;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
				+ "CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE", new Properties());
		try (InputStream in = ShopDb.class.getResourceAsStream("/shop.sql"); Statement st = db.createStatement()) {
			for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";\\s*\n")) {
				if (!sql.trim().isEmpty()) {
					st.execute(sql);
				}
			}
		}
	}

	/** Runs one statement and answers as the gateway does: {"Result":[{column: value, ...}, ...]}. */
	synchronized String run(String sql, List<String> params) throws SQLException {
		if (sql == null) {
			throw new SQLException("no sql given");
		}
		Matcher call = PROCEDURE.matcher(sql);
		if (call.matches()) {
			List<String> a = new ArrayList<>();
			int next = 0;
			// Only quoted values and ? count as arguments here. A bare number or NULL, which SQL
			// Server accepts in EXEC, is skipped, so the arguments after it move up one place.
			// Each value is also trimmed, and null in any letter case becomes NULL even when
			// quoted, whereas SQL Server keeps quoted 'null' as text and does not trim.
			for (Matcher m = ARGUMENT.matcher(call.group(2)); m.find();) {
				String value = (m.group(1) != null ? m.group(1).replace("''", "'") : params.get(next++)).trim();
				a.add(value.equalsIgnoreCase("null") ? null : value);
			}
			return procedure(call.group(1).toLowerCase(), a);
		}
		try (PreparedStatement st = prepare(QUOTED_ALIAS.matcher(sql).replaceAll("as \"$1\""), params.toArray())) {
			return st.execute() ? json(st.getResultSet()) : NO_ROWS;
		}
	}

	private String procedure(String name, List<String> a) throws SQLException {
		switch (name) {
		case "iconsumer_getnewappid": // lon, lat, platform, device name, device id, language, model
			Object id = scalar("SELECT install_id FROM install WHERE device_id = ? AND platform = ?", a.get(4), a.get(2));
			if (id == null) {
				id = insert("INSERT INTO install(lon, lat, platform, device_name, device_id, language, model)"
						+ " VALUES (?, ?, ?, ?, ?, ?, ?)", a.subList(0, 7).toArray());
			}
			return query("SELECT install_id AS SQLResult_install_id FROM install WHERE install_id = ?", id);
		case "iconsumer_get_details2": // style, lon, lat, platform, '000000', '', install id, device id
			return query("SELECT washing, id, long_desc, priceB AS price2, manufact_partno, mfg, weight, sell_minqty"
					+ " FROM vCA_view_list WHERE code = ?", a.get(0));
		case "ios_smartsearch3": // keywords [, 'iCA/' + App_code: the catalogue; there is one]
			StringBuilder sql = new StringBuilder("SELECT v.id, v.code, i.thumbnail1 AS image, v.priceB AS price,"
					+ " v.manufact_partno, g.descript AS brand, v.descript, v.ats AS qty1 FROM vCA_view_list v"
					+ " JOIN grp g ON g.code = v.grp JOIN ivtf_image i ON i.style = v.code WHERE 1 = 1");
			List<Object> words = new ArrayList<>();
			for (String word : a.get(0) == null ? new String[0] : a.get(0).split("\\s+")) {
				if (!word.isEmpty()) {
					sql.append(" AND CONCAT_WS(' ', v.code, v.descript, v.long_desc, v.manufact_partno, g.descript) ILIKE ?");
					words.add("%" + word + "%");
				}
			}
			return query(sql.append(" ORDER BY v.descript").toString(), words.toArray());
		case "iconsumer_get_thumbnails2": // style
			return query("SELECT thumbnail1 AS thumbnail FROM ivtf_image WHERE style = ? AND thumbnail1 IS NOT NULL"
					+ " UNION ALL SELECT thumbnail2 FROM ivtf_image WHERE style = ? AND thumbnail2 IS NOT NULL"
					+ " UNION ALL SELECT thumbnail3 FROM ivtf_image WHERE style = ? AND thumbnail3 IS NOT NULL",
					a.get(0), a.get(0), a.get(0));
		case "iconsumer_gettaxrate": // state
			return query("SELECT COALESCE(MAX(rate), 0) AS SQLTaxRate FROM tax_rate WHERE state = ?", a.get(0));
		case "iconsumer_getuser": // e-mail
			return query("SELECT COALESCE(MIN(customer), 0) AS SQLGetUser_CustomerID FROM store WHERE web_user = ?", a.get(0));
		case "iconsumer_createcustomer": // e-mail, password, name, 12 placeholders, phone
			if (scalar("SELECT customer FROM store WHERE web_user = ?", a.get(0)) == null) {
				insert("INSERT INTO store(web_user, web_password, name, phone) VALUES (?, ?, ?, ?)",
						a.get(0), a.get(1), a.get(2), a.get(a.size() - 1));
			}
			return NO_ROWS;
		case "ios_add_ios_order": // style, status, model, qty, price: a line waiting for its order
			insert("INSERT INTO order_line(style, status, model, qty, price) VALUES (?, ?, ?, ?, ?)", a.subList(0, 5).toArray());
			return NO_ROWS;
		case "iconsumer_salesorder": // 32 values, see the callers; takes the model's waiting lines
			Object order = insert("INSERT INTO sales_order(model, email, name, addr1, addr2, city, state, zip, taxamt, taxrate,"
					+ " ordersource, lon, lat, phone, provider) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					a.get(0), a.get(3), a.get(4), a.get(5), a.get(6), a.get(7), a.get(8), a.get(9), a.get(18), a.get(19),
					a.get(25), a.get(27), a.get(28), a.get(29), a.get(30));
			insert("UPDATE order_line SET order_no = ? WHERE model = ? AND order_no IS NULL", order, a.get(0));
			return query("SELECT order_no AS SQLResults FROM sales_order WHERE order_no = ?", order);
		default:
			throw new SQLException("no procedure " + name);
		}
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement st = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		for (int i = 0; i < params.length; i++) {
			st.setObject(i + 1, params[i]);
		}
		return st;
	}

	private String query(String sql, Object... params) throws SQLException {
		try (PreparedStatement st = prepare(sql, params)) {
			return json(st.executeQuery());
		}
	}

	private Object scalar(String sql, Object... params) throws SQLException {
		try (PreparedStatement st = prepare(sql, params); ResultSet rs = st.executeQuery()) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	/** Runs an INSERT or UPDATE; returns the new row's identity, if any. */
	private Object insert(String sql, Object... params) throws SQLException {
		try (PreparedStatement st = prepare(sql, params)) {
			st.executeUpdate();
			ResultSet keys = st.getGeneratedKeys();
			return keys.next() ? keys.getObject(1) : null;
		}
	}

	/** Rows as JSON, columns named as the statement labels them: numbers bare, binary as Base64, NULL as null. */
	private static String json(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		StringBuilder out = new StringBuilder("{\"Result\":[");
		for (int row = 0; rs.next(); row++) {
			out.append(row == 0 ? "{" : ",{");
			for (int c = 1; c <= md.getColumnCount(); c++) {
				out.append(c == 1 ? "" : ",").append(quote(md.getColumnLabel(c))).append(':');
				Object value = rs.getObject(c);
				if (value == null) {
					out.append("null");
				} else if (value instanceof byte[]) {
					out.append(quote(base64((byte[]) value)));
				} else if (value instanceof BigDecimal) {
					out.append(((BigDecimal) value).toPlainString());
				} else if (value instanceof Number || value instanceof Boolean) {
					out.append(value);
				} else {
					out.append(quote(value.toString()));
				}
			}
			out.append('}');
		}
		return out.append("]}").toString();
	}

	static String quote(String text) {
		StringBuilder out = new StringBuilder("\"");
		for (char ch : text.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				out.append('\\').append(ch);
			} else if (ch < 0x20) {
				out.append(String.format("\\u%04x", (int) ch));
			} else {
				out.append(ch);
			}
		}
		return out.append('"').toString();
	}

	/** dbo.f_BinaryToBase64: bytes to Base64 text; NULL stays NULL. */
	public static String base64(byte[] bytes) {
		return bytes == null ? null : Base64.getEncoder().encodeToString(bytes);
	}

	/** A size x size PNG of a disc of colour rgb (hex) on white: the sample pictures. */
	public static byte[] png(int size, String rgb) throws IOException {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		double r = size / 2.0;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				boolean inside = Math.hypot(x + 0.5 - r, y + 0.5 - r) < r * 0.85;
				image.setRGB(x, y, inside ? Integer.parseInt(rgb, 16) : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
