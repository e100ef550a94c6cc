// A stand-in for the app's server, written from the app's callers (every HttpClient / MHttpClient
// call in src/main/java and what it does with the reply), for runs and tests here. It keeps its data
// in memory, seeded from stubs/server/seed.json (or the file named by the system property luna.seed),
// does the work each endpoint stands for, and answers by path whatever the host, so that it can also
// serve as the HTTP proxy through which the photo URLs are loaded.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer implements HttpHandler {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final String[] PROFILE_FORM = {"email", "nama", "alamat", "kota_id", "kota", "provinsi_id",
            "provinsi", "kecamatan", "bplace", "agama", "pendidikan", "bday", "bank", "cabangrek", "norek",
            "namarek", "tlp", "whatapps", "wechat", "bbm", "ktp"};
    private static final String[] VISIT_FORM = {"kode", "email", "nama", "latlonmasuk", "catatanmasuk", "imei",
            "typ", "event", "kodejadwal", "pic", "jabatan", "topic", "hasil"};

    private interface Match {
        boolean test(JSONObject o) throws Exception;
    }

    private final HttpServer http;
    // Photos and the APK, by file name (the last path segment).
    private final Map<String, byte[]> files = new HashMap<>();
    private JSONObject appInfo;
    private JSONArray users, teammd, areas, provinces, cities, banks, items, stores, alamat, jadwal, orders,
            visits, absen, holidays;
    private int lastToko, lastOrder;

    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            server.http.start();
            return server;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + server.port());
    }

    private StandInServer(int port) throws Exception {
        seed(new String(Files.readAllBytes(Paths.get(System.getProperty("luna.seed", "stubs/server/seed.json"))), UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // The version that app_info.json announces (tests raise it to offer an update).
    public synchronized void appVersion(String version) throws Exception {
        appInfo.put("version", version);
    }

    private void seed(String text) throws Exception {
        JSONObject s = new JSONObject(text);
        resolve(s);
        appInfo = s.getJSONObject("app_info");
        users = s.getJSONArray("users");
        teammd = s.getJSONArray("teammd");
        areas = s.getJSONArray("areas");
        provinces = s.getJSONArray("provinces");
        cities = s.getJSONArray("cities");
        banks = s.getJSONArray("banks");
        items = s.getJSONArray("items");
        stores = s.getJSONArray("stores");
        alamat = s.getJSONArray("alamat");
        jadwal = s.getJSONArray("jadwal");
        orders = s.getJSONArray("orders");
        visits = s.getJSONArray("visits");
        absen = s.getJSONArray("absen");
        holidays = s.getJSONArray("holidays");
        String photo = s.getString("photo");
        String apk = appInfo.getString("file");
        files.put(apk.substring(apk.lastIndexOf('/') + 1), "stand-in APK".getBytes(UTF_8));
        for (JSONObject u : each(users)) {
            save(ktpName(u), photo);
        }
        for (JSONObject t : each(stores)) {
            int n = Integer.parseInt((String) t.remove("foto"));
            for (int i = 1; i <= n; i++) {
                save(tokoName(t, i), photo);
            }
            lastToko++;
        }
        for (JSONObject o : each(orders)) {
            o.put("idx", String.valueOf(o.getInt("id")));
            lastOrder = Math.max(lastOrder, o.getInt("id"));
        }
        for (JSONObject v : each(visits)) {
            v.put("catatan", v.getString("catatanmasuk"));
            v.put("image", "dailyimage/" + v.getString("kode") + "_daily.jpg");
            save(v.getString("kode") + "_daily.jpg", photo);
        }
        for (JSONObject a : each(absen)) {
            save(a.getString("kode") + "_absen1.jpg", photo);
            if (!a.getString("datepulang").isEmpty()) {
                save(a.getString("kode") + "_absen2.jpg", photo);
            }
        }
    }

    // Seed values "@<days> [time]" are dates relative to today; "@M" / "@Y" this month / year.
    private static void resolve(Object node) throws Exception {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object v = o.get(key);
                if (v instanceof String && ((String) v).startsWith("@")) {
                    o.put(key, when((String) v));
                } else {
                    resolve(v);
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) {
                Object v = a.get(i);
                if (v instanceof String && ((String) v).startsWith("@")) {
                    a.put(i, when((String) v));
                } else {
                    resolve(v);
                }
            }
        }
    }

    private static String when(String spec) {
        if (spec.equals("@M")) return String.valueOf(LocalDate.now().getMonthValue());
        if (spec.equals("@Y")) return String.valueOf(LocalDate.now().getYear());
        String[] p = spec.substring(1).split(" ", 2);
        String date = LocalDate.now().plusDays(Integer.parseInt(p[0])).toString();
        return p.length > 1 ? date + " " + p[1] : date;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String[] seg = ex.getRequestURI().getPath().split("/");
            String name = seg.length == 0 ? "" : seg[seg.length - 1];
            if (name.equals("triggers")) {
                name = seg[seg.length - 2] + "/triggers";
            }
            Map<String, String> f = form(ex);
            synchronized (this) {
                if (files.containsKey(name)) {
                    body = files.get(name);
                    type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
                } else {
                    String reply = reply(name, f);
                    if (reply == null) {
                        status = 404;
                        reply = "not found";
                    }
                    body = reply.getBytes(UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    // The multipart/form-data fields that utils.HttpClient sends (UTF-8 text values).
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return f;
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        for (String part : new String(raw, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            Matcher m = NAME.matcher(part.substring(0, head));
            if (!m.find()) continue;
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            f.put(m.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
        }
        return f;
    }

    private String reply(String name, Map<String, String> f) throws Exception {
        switch (name) {
            case "app_info.json": return appInfo.toString();
            // core
            case "login": return login(f);
            case "forget": return forget(f);
            case "gantiPassword": return gantiPassword(f);
            case "updateEmployee": return updateEmployee(f);
            case "registerEmployee": return registerEmployee(f);
            case "getAreasAll/triggers": return list(areas);
            case "getListKotaAll/triggers": return list(cities);
            case "getListProvinsiAll/triggers": return list(provinces);
            case "getTokoUser": return list(storesOf(scope(v(f, "kodeuser"))));
            case "getJadwallogin": return list(select(jadwal, j -> j.getString("kodeusers").equals(v(f, "kodeuser"))));
            case "getListProvinsiAll":
            case "provinces": return provinsi();
            case "getListKotaByProvinsi":
            case "cities": return kota(v(f, "province"));
            case "getListBankAll": return list(banks);
            case "myInfo5": return myInfo5(f);
            // stores
            case "getTokoListAndroid": return orNodata(inArea(storesOf(scope(v(f, "kodeusers"))), v(f, "area")));
            case "getTokoListAndroid3": return orNodata(inArea(storesOf(Arrays.asList(v(f, "kodeusers"))), v(f, "area")));
            case "getTokoListFree": return orNodata(tokoFree(v(f, "area")));
            case "getTokoList": return list(out(select(stores, t -> t.getString("kota_id").equals(v(f, "kota"))
                    && t.getString("provinsi_id").equals(v(f, "provinsi")) && jenis(t, v(f, "jenistoko")))));
            case "getTokoListNew": return list(out(select(stores, t -> jenis(t, v(f, "jenistoko"))
                    && area3(t.getString("area")).equalsIgnoreCase(area3(v(f, "area"))))));
            case "myInfoteam": return myInfoteam(v(f, "kode"));
            case "ChangeId": return changeId(f);
            case "deleteToko": return deleteToko(v(f, "kodetoko"));
            case "addToko2": return addToko2(f);
            // orders
            case "getOrder4": return getOrder4(f);
            case "inputOrder4": return inputOrder4(f);
            case "editOrder4": return editOrder4(f);
            case "getListBarang2": return list(items);
            case "getAlamatKirim": return list(select(alamat,
                    a -> a.getString("kodesystem").equals(v(f, "kodetoko").split(";")[0])));
            // attendance
            case "setActivityDailyNew": return setActivityDailyNew(f);
            case "getAbsenDaily": return orNodata(dated(absen, v(f, "email"), "datemasuk", LocalDate.now().toString()));
            case "getAbsenAll": return month(dated(absen, v(f, "email"), "datemasuk", v(f, "dates")), v(f, "dates"));
            case "getAbsenDailyAll": return getAbsenDailyAll(v(f, "email"), v(f, "dates"));
            case "getAbsenDailyDetails": return list(dated(visits, v(f, "email"), "tglcreated", v(f, "tanggal")));
            case "setAbsen": return setAbsen(f);
            default: return null;
        }
    }

    // ---- core

    private String login(Map<String, String> f) throws Exception {
        JSONObject u = find(users, "email", v(f, "email"));
        if (u == null) return result("Email Tidak Terdaftar");
        if (!u.getString("ps").equals(v(f, "password"))) return result("Password Salah");
        return copy(u).put("result", "OK").toString();
    }

    private String forget(Map<String, String> f) throws Exception {
        JSONObject u = find(users, "email", v(f, "email"));
        if (u == null) return result("Email Tidak Terdaftar");
        u.put("ps", md5("Abc12345"));
        return result("OK");
    }

    private String gantiPassword(Map<String, String> f) throws Exception {
        JSONObject u = find(users, "email", v(f, "email"));
        if (u == null) return result("Email Tidak Terdaftar");
        u.put("ps", v(f, "password"));
        return result("OK");
    }

    private String updateEmployee(Map<String, String> f) throws Exception {
        JSONObject u = find(users, "kode", v(f, "kode"));
        if (u == null) return result("Karyawan Tidak Ditemukan");
        JSONObject other = find(users, "email", v(f, "email"));
        if (other != null && other != u) return result("Email Sudah Dipakai Karyawan Lain");
        String oldEmail = u.getString("email");
        byte[] ktp = files.remove(ktpName(u));
        for (String key : PROFILE_FORM) {
            u.put(key, v(f, key));
        }
        String gender = v(f, "gender");
        u.put("gender", gender.equalsIgnoreCase("Perempuan") || gender.equalsIgnoreCase("P") ? "P" : "L");
        if (ktp != null) files.put(ktpName(u), ktp);
        for (JSONArray a : new JSONArray[]{orders, visits, absen}) {
            for (JSONObject o : each(a)) {
                if (o.getString("email").equalsIgnoreCase(oldEmail)) o.put("email", u.getString("email"));
            }
        }
        return result("OK");
    }

    // The sign-up (RegistrasiActivity): a SALES account in the area of the chosen city, with the
    // password Abc12345 (the one that the sign-up tells the user) and the KTP photo.
    private String registerEmployee(Map<String, String> f) throws Exception {
        if (find(users, "email", v(f, "email")) != null) return result("Email Sudah Terdaftar");
        JSONObject city = find(cities, "idx", v(f, "kota_id"));
        JSONObject u = new JSONObject().put("kode", String.format("S%03d", users.length() + 1))
                .put("ps", md5("Abc12345")).put("jabatan", "SALES").put("atasan", "").put("dept", "Sales")
                .put("area", city == null ? "" : city.getString("area")).put("sallary", "0")
                .put("joindate", LocalDate.now().toString()).put("roadshow", "0").put("modern", "0").put("stu", "0");
        for (String key : PROFILE_FORM) {
            u.put(key, v(f, key));
        }
        u.put("gender", v(f, "gender").equalsIgnoreCase("Perempuan") ? "P" : "L");
        users.put(u);
        save(ktpName(u), v(f, "foto"));
        return result("OK");
    }

    private String provinsi() throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject p : each(provinces)) {
            a.put(new JSONObject().put("id", p.getString("idx")).put("nama", p.getString("nama")));
        }
        return list(a);
    }

    private String kota(String provinsi) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject k : each(select(cities, c -> c.getString("provinsi").equals(provinsi)))) {
            a.put(new JSONObject().put("id", k.getString("idx")).put("nama", k.getString("nama"))
                    .put("area", k.getString("area")));
        }
        return list(a);
    }

    // The dashboard of the user (or of the chosen MD group's head): this month's orders and visits,
    // stores ("own/team") and the team, nested as HomeFragment and CustomPagerAdapter(2) read them.
    private String myInfo5(Map<String, String> f) throws Exception {
        JSONObject caller = find(users, "kode", v(f, "kode"));
        JSONObject u = v(f, "kode_teammd").isEmpty() ? caller : find(users, "kode", v(f, "kode_teammd"));
        if (caller == null || u == null) return "nodata";
        JSONArray md = new JSONArray();
        for (JSONObject t : each(select(teammd, t -> t.getString("kode").equals(caller.getString("kode"))))) {
            JSONObject head = find(users, "kode", t.getString("kode_teammd"));
            md.put(new JSONObject().put("nama", t.getString("nama")).put("nama_md", head.getString("nama"))
                    .put("kode_teammd", head.getString("kode")).put("jabatan_teammd", head.getString("jabatan"))
                    .put("email_teammd", head.getString("email")));
        }
        // Only the caller's own MD groups are open to the caller.
        if (u != caller && find(md, "kode_teammd", u.getString("kode")) == null) return "nodata";
        JSONObject info = figures(u);
        info.put("jabatanuser", u.getString("jabatan")).put("namauser", u.getString("nama"))
                .put("toko", info.getString("toko") + "/" + storesOf(scope(u.getString("kode"))).length())
                .put("teammd", md.toString());
        return result(new JSONArray().put(info).toString());
    }

    private JSONObject figures(JSONObject u) throws Exception {
        String kode = u.getString("kode");
        String month = YearMonth.now().toString();
        int order = 0, open = 0, wait = 0, sent = 0;
        for (JSONObject o : each(select(orders, o -> o.getString("kodeusers").equals(kode)
                && o.getString("tglcreated").startsWith(month)))) {
            order++;
            if (o.getString("status").equals("0")) open++;
            else if (o.getString("statuskirim").equals("0")) wait++;
            else sent++;
        }
        int visit = dated(visits, u.getString("email"), "tglcreated", month).length();
        JSONArray listeam = new JSONArray(), datateam = new JSONArray();
        for (JSONObject m : each(select(users, m -> m.getString("atasan").equals(kode)))) {
            listeam.put(new JSONObject().put("kode", m.getString("kode")).put("email", m.getString("email"))
                    .put("nama", m.getString("nama")).put("jabatan", m.getString("jabatan")));
            datateam.put(new JSONObject().put(m.getString("kode"), figures(m).toString()));
        }
        return new JSONObject().put("order", String.valueOf(order)).put("orderopen", String.valueOf(open))
                .put("orderwait", String.valueOf(wait)).put("ordersent", String.valueOf(sent))
                .put("kunjungan", String.valueOf(visit))
                .put("toko", String.valueOf(storesOf(Arrays.asList(kode)).length()))
                .put("team", String.valueOf(listeam.length()))
                .put("listeam", listeam.toString()).put("datateam", datateam.toString());
    }

    // ---- stores

    // The stores of the list in the user's area (the first three letters, as getTokoListNew).
    private static JSONArray inArea(JSONArray a, String area) throws Exception {
        return select(a, t -> area3(t.getString("area")).equalsIgnoreCase(area3(area)));
    }

    private JSONArray tokoFree(String area) throws Exception {
        return out(select(stores, t -> area3(t.getString("area")).equalsIgnoreCase(area3(area))
                && find(users, "kode", t.getString("idcreated")) == null));
    }

    private String myInfoteam(String kode) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject m : each(select(users, m -> m.getString("atasan").equals(kode)))) {
            a.put(new JSONObject().put("kode", m.getString("kode")).put("kodenew", m.getString("kode"))
                    .put("nama", m.getString("nama")));
        }
        return a.length() == 0 ? "noteam" : list(a);
    }

    // The owner may be changed within 30 days of the store's registration.
    private String changeId(Map<String, String> f) throws Exception {
        JSONObject t = find(stores, "kodesystem", v(f, "kodesystem"));
        JSONObject u = find(users, "kode", v(f, "idcreated"));
        if (t == null || u == null) return "Toko Atau Pemilik Tidak Ditemukan";
        if (LocalDateTime.parse(t.getString("tglsystem"), STAMP).isBefore(LocalDateTime.now().minusDays(30))) return "pass";
        t.put("idcreated", u.getString("kode")).put("namacreated", u.getString("nama"));
        return "ok";
    }

    private String deleteToko(String kode) throws Exception {
        for (int i = 0; i < stores.length(); i++) {
            JSONObject t = stores.getJSONObject(i);
            if (t.getString("kode").equals(kode)) {
                if (t.getString("statusregistrasi").equals("1")) return "register";
                stores.remove(i);
                for (int n = 1; n <= 3; n++) {
                    files.remove(tokoName(t, n));
                }
                return "ok";
            }
        }
        return "Toko Tidak Ditemukan";
    }

    // A new store gets its kodesystem and tglsystem here; a store that already has a kodesystem
    // (an edit) is updated in place. Photos foto1..3 are kept under the store's photo names.
    private String addToko2(Map<String, String> f) throws Exception {
        String text = v(f, "arrtoko").trim();
        JSONArray sent = text.startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
        JSONArray stored = new JSONArray();
        for (JSONObject t : each(sent)) {
            t.remove("id");
            JSONObject old = t.optString("kodesystem").isEmpty() ? null : find(stores, "kodesystem", t.getString("kodesystem"));
            if (old == null) {
                for (JSONObject s : each(stores)) {
                    if (s.getString("nama").equalsIgnoreCase(t.optString("nama"))
                            && s.getString("kota_id").equals(t.optString("kota_id"))) {
                        return "Warning, Toko " + s.getString("nama") + " Sudah Terdaftar Di " + s.getString("kota");
                    }
                }
                t.put("kodesystem", String.format("LL-%04d", ++lastToko)).put("tglsystem", now())
                        .put("statusregistrasi", "0").put("program10080", "");
                stores.put(t);
            } else {
                for (Iterator<String> keys = t.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!key.equals("tglsystem")) old.put(key, t.get(key));
                }
                t = old;
            }
            for (int n = 1; n <= 3; n++) {
                save(tokoName(t, n), v(f, "foto" + n));
            }
            stored.put(storeOut(t));
        }
        return list(stored);
    }

    // ---- orders

    private String getOrder4(Map<String, String> f) throws Exception {
        String bulan = v(f, "bulan");
        String month = v(f, "tahun") + "-" + (bulan.length() == 1 ? "0" + bulan : bulan);
        List<JSONObject> l = each(select(orders, o -> o.getString("kodeusers").equals(v(f, "kodeusers"))
                && o.getString("tglcreated").startsWith(month)));
        l.sort((a, b) -> b.optString("tglcreated").compareTo(a.optString("tglcreated")));
        return orNodata(new JSONArray(l));
    }

    private String inputOrder4(Map<String, String> f) throws Exception {
        JSONObject u = find(users, "kode", v(f, "kodeusers"));
        JSONObject t = find(stores, "kodesystem", v(f, "kodetoko").split(";")[0]);
        if (u == null) return "User Tidak Ditemukan";
        if (t == null) return "Toko Tidak Ditemukan";
        JSONArray lines = new JSONArray(v(f, "order"));
        String wrong = wrongItem(lines);
        if (wrong != null) return wrong;
        int id = ++lastOrder;
        orders.put(new JSONObject().put("id", id).put("idx", String.valueOf(id))
                .put("kodeusers", u.getString("kode")).put("email", u.getString("email"))
                .put("tglcreated", now()).put("tglupdated", now())
                .put("kodetoko", t.getString("kodesystem")).put("namatoko", t.getString("nama"))
                .put("kodepo", String.format("PO-%04d", id)).put("alamat", v(f, "alamat")).put("notes", v(f, "notes"))
                .put("status", "0").put("statuskirim", "0")
                .put("catatan", lines).put("noresi", new JSONArray()).put("details", new JSONObject()));
        return "ok";
    }

    private String editOrder4(Map<String, String> f) throws Exception {
        JSONObject o = find(orders, "idx", v(f, "id"));
        if (o == null || !o.getString("kodeusers").equals(v(f, "kodeusers"))) return "Order Tidak Ditemukan";
        if (!o.getString("status").equals("0")) return "Order Sudah Diproses, Tidak Dapat Diubah";
        JSONArray lines = new JSONArray(v(f, "order"));
        String wrong = wrongItem(lines);
        if (wrong != null) return wrong;
        o.put("catatan", lines).put("alamat", v(f, "alamat")).put("notes", v(f, "notes")).put("tglupdated", now());
        return "ok";
    }

    private String wrongItem(JSONArray lines) throws Exception {
        if (lines.length() == 0) return "Order Barang Kosong";
        for (JSONObject line : each(lines)) {
            JSONObject item = find(items, "kodebarang", line.optString("namabarang"));
            if (item == null) return "Barang " + line.optString("namabarang") + " Tidak Ditemukan";
            if (item.getString("stock").equals("0")) return "Stock " + item.getString("kodebarang") + " Kosong";
        }
        return null;
    }

    // ---- attendance

    // Refused when the user already visited the store today ("exists") or twice in the last 7 days.
    private String setActivityDailyNew(Map<String, String> f) throws Exception {
        JSONObject u = find(users, "email", v(f, "email"));
        JSONObject t = find(stores, "kodesystem", v(f, "kodetoko").split(";")[0]);
        if (u == null) return "User Tidak Ditemukan";
        if (t == null) return "Toko Tidak Ditemukan";
        LocalDate today = LocalDate.now();
        int week = 0;
        for (JSONObject x : each(select(visits, x -> x.getString("email").equalsIgnoreCase(u.getString("email"))
                && x.getString("kodetoko").equals(t.getString("kodesystem"))))) {
            LocalDate day = LocalDate.parse(x.getString("tglcreated").substring(0, 10));
            if (day.equals(today)) return "exists";
            if (day.isAfter(today.minusDays(7))) week++;
        }
        if (week >= 2) return "less than 7 days";
        JSONObject x = new JSONObject();
        for (String key : VISIT_FORM) {
            x.put(key, v(f, key));
        }
        x.put("kodetoko", t.getString("kodesystem")).put("namatoko", t.getString("nama")).put("tglcreated", now())
                .put("catatan", v(f, "catatanmasuk")).put("image", "dailyimage/" + v(f, "kode") + "_daily.jpg");
        save(v(f, "kode") + "_daily.jpg", v(f, "fox1"));
        visits.put(x);
        return "ok";
    }

    private String getAbsenDailyAll(String email, String dates) throws Exception {
        Map<String, Integer> days = new TreeMap<>();
        for (JSONObject x : each(dated(visits, email, "tglcreated", dates))) {
            days.merge(x.getString("tglcreated").substring(0, 10), 1, Integer::sum);
        }
        JSONArray a = new JSONArray();
        for (Map.Entry<String, Integer> day : days.entrySet()) {
            a.put(new JSONObject().put("tgl", day.getKey()).put("ttl", String.valueOf(day.getValue())));
        }
        return month(a, dates);
    }

    // typ "masuk" opens today's record (photo <kode>_absen1.jpg), "pulang" closes it (_absen2.jpg).
    private String setAbsen(Map<String, String> f) throws Exception {
        if (find(users, "email", v(f, "email")) == null) return "User Tidak Ditemukan";
        JSONArray today = dated(absen, v(f, "email"), "datemasuk", LocalDate.now().toString());
        if (v(f, "typ").equalsIgnoreCase("masuk")) {
            if (today.length() > 0) return "Anda Sudah Absen Masuk Hari Ini";
            absen.put(new JSONObject().put("kode", v(f, "kode")).put("nama", v(f, "nama")).put("email", v(f, "email"))
                    .put("datemasuk", now()).put("datepulang", "").put("latlonmasuk", v(f, "latlon")).put("latlonpulang", "")
                    .put("catatanmasuk", v(f, "catatan")).put("catatanpulang", ""));
            save(v(f, "kode") + "_absen1.jpg", v(f, "foto"));
            return "ok";
        }
        if (today.length() == 0) return "Anda Belum Absen Masuk Hari Ini";
        JSONObject a = today.getJSONObject(0);
        if (!a.getString("datepulang").isEmpty()) return "Anda Sudah Absen Pulang Hari Ini";
        a.put("datepulang", now()).put("latlonpulang", v(f, "latlon")).put("catatanpulang", v(f, "catatan"));
        save(a.getString("kode") + "_absen2.jpg", v(f, "foto"));
        return "ok";
    }

    // A month's list, with that month's holidays beside it.
    private String month(JSONArray a, String dates) throws Exception {
        JSONArray off = new JSONArray();
        for (int i = 0; i < holidays.length(); i++) {
            if (holidays.getString(i).startsWith(dates)) off.put(holidays.getString(i));
        }
        return new JSONObject().put("result", a).put("holiday", off).toString();
    }

    // ---- helpers

    private List<String> scope(String kode) throws Exception {
        List<String> s = new ArrayList<>();
        s.add(kode);
        for (int i = 0; i < s.size(); i++) {
            for (JSONObject u : each(users)) {
                if (!u.getString("atasan").isEmpty() && u.getString("atasan").equals(s.get(i))) s.add(u.getString("kode"));
            }
        }
        return s;
    }

    private JSONArray storesOf(List<String> owners) throws Exception {
        return out(select(stores, t -> owners.contains(t.getString("idcreated"))));
    }

    private JSONArray out(JSONArray a) throws Exception {
        JSONArray r = new JSONArray();
        for (JSONObject t : each(a)) {
            r.put(storeOut(t));
        }
        return r;
    }

    // imagepath2: the store's second photo, "" when it has none.
    private JSONObject storeOut(JSONObject t) throws Exception {
        return copy(t).put("imagepath2", files.containsKey(tokoName(t, 2)) ? "tokoimage/" + tokoName(t, 2) : "");
    }

    private static boolean jenis(JSONObject t, String jenistoko) throws Exception {
        return jenistoko.isEmpty() || jenistoko.equalsIgnoreCase("all") || jenistoko.equalsIgnoreCase(t.getString("jenistoko"));
    }

    private static String area3(String area) {
        return area.length() > 3 ? area.substring(0, 3) : area;
    }

    private static String tokoName(JSONObject t, int n) throws Exception {
        return t.getString("kodesystem") + "_" + t.getString("tglsystem").replaceAll("[ :-]", "") + "_" + n + ".jpg";
    }

    private static String ktpName(JSONObject u) throws Exception {
        return "ktp_" + u.getString("email") + "_" + u.getString("ktp") + ".jpg";
    }

    private void save(String name, String base64) {
        if (!base64.isEmpty()) files.put(name, Base64.getMimeDecoder().decode(base64));
    }

    private static JSONArray select(JSONArray a, Match m) throws Exception {
        JSONArray r = new JSONArray();
        for (JSONObject o : each(a)) {
            if (m.test(o)) r.put(o);
        }
        return r;
    }

    // The records of that email whose date field starts with the given day or month.
    private static JSONArray dated(JSONArray a, String email, String field, String prefix) throws Exception {
        return select(a, o -> o.getString("email").equalsIgnoreCase(email) && o.getString(field).startsWith(prefix));
    }

    private static JSONObject find(JSONArray a, String key, String value) throws Exception {
        for (JSONObject o : each(a)) {
            if (o.getString(key).equalsIgnoreCase(value)) return o;
        }
        return null;
    }

    private static List<JSONObject> each(JSONArray a) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    private static JSONObject copy(JSONObject o) throws Exception {
        return new JSONObject(o.toString());
    }

    private static String v(Map<String, String> f, String key) {
        return f.getOrDefault(key, "");
    }

    private static String list(JSONArray a) throws Exception {
        return new JSONObject().put("result", a).toString();
    }

    private static String orNodata(JSONArray a) throws Exception {
        return a.length() == 0 ? "nodata" : list(a);
    }

    private static String result(String message) throws Exception {
        return new JSONObject().put("result", message).toString();
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
