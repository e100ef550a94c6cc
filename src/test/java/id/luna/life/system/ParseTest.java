/*
 * Checks, under Robolectric, how JsonObjectParse turns server replies into database rows and how
 * the profile, area, city, province and store helpers read those rows back. It also checks the
 * email and password validators and the md5 helper. Each test gets a fresh application context,
 * and tables() prepares the database before any test body runs. Parse calls write through the DB
 * helper the caller passes in. The assertions then read back through newly built helpers, so they
 * check what the database holds rather than what one helper object remembers.
 */
package id.luna.life.system;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.luna.life.system.db.DBArea;
import id.luna.life.system.db.DBCreateTable;
import id.luna.life.system.db.DBKota;
import id.luna.life.system.db.DBProfile;
import id.luna.life.system.db.DBProvinsi;
import id.luna.life.system.db.DBToko;
import id.luna.life.system.model.AreaModel;
import id.luna.life.system.model.KotaModel;
import id.luna.life.system.model.ProvinsiModel;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.model.TokoModel;
import id.luna.life.system.parser.JsonObjectParse;
import id.luna.life.system.utils.EmailValidator;
import id.luna.life.system.utils.PasswordValidator;
import id.luna.life.system.utils.md5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under the core screens: the reply parser, the profile and store tables, the validators. */
@RunWith(RobolectricTestRunner.class)
public class ParseTest {
    /**
     * Reassigned in tables() before every test, so no test sees an earlier test's context.
     */
    private Context ctx;
    /**
     * JUnit builds a new test instance for each test method, so this parser is never shared
     * between tests.
     */
    private final JsonObjectParse parse = new JsonObjectParse();

    @Before
    public void tables() {
        ctx = RuntimeEnvironment.getApplication();
        // Built only for its side effect; it must run before any DB helper in a test touches the
        // database.
        new DBCreateTable(ctx);
    }

    @Test
    public void resultIsTheRepliesResultOrNothing() throws Exception {
        assertEquals("OK", JsonObjectParse.getResult("{\"result\":\"OK\",\"kode\":\"P001\"}"));
        assertEquals("Password Salah", JsonObjectParse.getResult("{\"result\":\"Password Salah\"}"));
        assertEquals(2, new JSONArray(JsonObjectParse.getResult("{\"result\":[{\"id\":\"1\"},{\"id\":\"2\"}]}")).length());
        // Input that is not JSON, empty input and a reply without a "result" key all give the
        // empty string rather than an exception.
        assertEquals("", JsonObjectParse.getResult("nodata"));
        assertEquals("", JsonObjectParse.getResult(""));
        assertEquals("", JsonObjectParse.getResult("{\"status\":\"OK\"}"));
    }

    @Test
    public void loginReplyBecomesTheOneProfileRow() throws Exception {
        JSONObject reply = new JSONObject().put("result", "OK").put("kode", "S001").put("email", "andi@lunalife.id")
                .put("nama", "Andi Saputra").put("ps", md5.md5("Abc12345")).put("jabatan", "SALES").put("area", "JKT")
                .put("bday", "1995-01-30").put("gender", "L").put("bank", "BCA").put("norek", "5550001111")
                .put("namarek", "Andi S").put("cabangrek", "Fatmawati").put("joindate", "2021-03-01").put("tlp", "0812")
                .put("roadshow", "1").put("ktp", "3171013001950004").put("modern", "0").put("stu", "2");
        // The fresh RegisterModel is filled from the reply and written through the given
        // DBProfile.
        parse.setProfile(reply.toString(), new RegisterModel(), new DBProfile(ctx));
        RegisterModel profile = new DBProfile(ctx).getRegisterItem();
        assertEquals("S001", profile.getKode());
        assertEquals(md5.md5("Abc12345"), profile.getPassword());
        assertEquals("SALES", profile.getJabatan());
        assertEquals("1995-01-30", profile.getBday());
        assertEquals("5550001111", profile.getNorek());
        assertEquals("Andi S", profile.getNamarek());
        assertEquals("2021-03-01", profile.getJoindate());
        assertEquals("JKT", profile.getArea());
        assertEquals("1", profile.getRoadshow());
        assertEquals("Fatmawati", profile.getCabangRek());
        assertEquals("3171013001950004", profile.getKtp());
        assertEquals("2", profile.getStu());
        // a password change touches the password only
        RegisterModel password = new RegisterModel();
        password.setId(profile.getId());
        password.setPassword(md5.md5("Andi2025x"));
        new DBProfile(ctx).updatePasswordRegister(password);
        assertEquals(md5.md5("Andi2025x"), new DBProfile(ctx).getRegisterItem().getPassword());
        assertEquals("S001", new DBProfile(ctx).getRegisterItem().getKode());
    }

    @Test
    public void syncRepliesFillTheTablesOnce() throws Exception {
        String areas = "{\"result\":[{\"kodearea\":\"JKT\",\"area\":\"Jakarta\"},{\"kodearea\":\"BDG\",\"area\":\"Bandung\"}]}";
        parse.setArea(areas, new AreaModel(), new DBArea(ctx));
        parse.setArea(areas, new AreaModel(), new DBArea(ctx));
        assertEquals(2, new JSONObject(new DBArea(ctx).getArea()).getJSONArray("result").length());
        String cities = "{\"result\":[{\"idx\":\"3171\",\"nama\":\"Jakarta Selatan\",\"provinsi\":\"31\",\"area\":\"JKT\"},"
                + "{\"idx\":\"3273\",\"nama\":\"Kota Bandung\",\"provinsi\":\"32\",\"area\":\"BDG\"}]}";
        parse.setKota(cities, new KotaModel(), new DBKota(ctx));
        parse.setKota(cities, new KotaModel(), new DBKota(ctx));
        // getKota filters by province code: "31" returns only city 3171. The output renames idx to
        // "id" and drops the province column.
        assertEquals("{\"result\": [{\"id\":\"3171\",\"nama\":\"Jakarta Selatan\",\"area\":\"JKT\"}]}", new DBKota(ctx).getKota("31"));
        parse.setProvinsi("{\"result\":[{\"idx\":\"31\",\"nama\":\"DKI Jakarta\",\"ibukota\":\"Jakarta\",\"kode\":\"JK\",\"pulau\":\"Jawa\"},"
                + "{\"idx\":\"32\",\"nama\":\"Jawa Barat\",\"ibukota\":\"Bandung\",\"kode\":\"JB\",\"pulau\":\"Jawa\"}]}",
                new ProvinsiModel(), new DBProvinsi(ctx));
        // "all" lists every province as id and nama, in the order they were stored.
        assertEquals("{\"result\": [{\"id\":\"31\",\"nama\":\"DKI Jakarta\"},{\"id\":\"32\",\"nama\":\"Jawa Barat\"}]}",
                new DBProvinsi(ctx).getProvinsi("all"));
        // Any other argument is taken as an area. "BDG01" yields only province 32, the province of
        // the one city whose area is BDG.
        assertEquals("{\"result\": [{\"id\":\"32\",\"nama\":\"Jawa Barat\"}]}", new DBProvinsi(ctx).getProvinsi("BDG01"));
        assertEquals("{\"result\": []}", new DBProvinsi(ctx).getProvinsi("SBY01")); // an area with no cities
        // the user's stores come sent (tglsystem set): none counts as unsent; "nodata" adds none
        parse.setToko("{\"result\":[{\"kode\":\"1001\",\"nama\":\"Toko Sinar Jaya\",\"kodesystem\":\"LL-0001\","
                + "\"tglsystem\":\"2026-01-02 10:00:00\"}]}", new TokoModel(), new DBToko(ctx));
        // "nodata" neither adds rows nor clears the store already stored.
        parse.setToko("nodata", new TokoModel(), new DBToko(ctx));
        // A store that arrives with tglsystem set counts as sent, so the unsent count is 0 and the
        // unsent list is the empty JSON array.
        assertEquals(0, new DBToko(ctx).getTotalNotSend());
        assertEquals("[]", new DBToko(ctx).getTokoNotUpdate());
    }

    @Test
    public void validatorsAndTheHashTheServerKeeps() {
        EmailValidator email = new EmailValidator();
        assertTrue(email.isEmailValid("sari@lunalife.id"));
        // A domain with no dot, a space in place of the at sign, and an empty string are all
        // rejected.
        assertFalse(email.isEmailValid("sari@lunalife"));
        assertFalse(email.isEmailValid("sari lunalife.id"));
        assertFalse(email.isEmailValid(""));
        PasswordValidator password = new PasswordValidator();
        // The accepted password has an uppercase letter, a lowercase letter, a digit and 8
        // characters. Each rejected case drops one of these; "Abc1234" has only 7 characters.
        assertTrue(password.validate("Abc12345"));
        assertFalse(password.validate("abc12345"));
        assertFalse(password.validate("ABC12345"));
        assertFalse(password.validate("Abcdefgh"));
        assertFalse(password.validate("Abc1234"));
        assertEquals("1a64a010767f0725fb52111b0a9e9f84", md5.md5("Abc12345"));
    }
}
