/*
 * Tests XUIDbManger's storage of page bodies and version rows on a plain Application rather than
 * the app's own. A second test checks that TTUtils.showNavTitle gives the common title bar to
 * addresses that have no host.
 */
package com.torravo.travel.libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.torravo.travel.Entities.XUIEntity;
import com.torravo.travel.Entities.XUIVerEntity;
import com.torravo.travel.views.TTNavBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XUIDbMangerTest {

    /**
     * A page row with fixed mime type "text/html" and encoding "utf-8". The body string is stored
     * as its bytes.
     */
    private static XUIEntity page(String uri, String body) {
        XUIEntity x = new XUIEntity();
        x.setUri(uri);
        x.setData(body.getBytes());
        x.setMimeType("text/html");
        x.setEncoding("utf-8");
        return x;
    }

    private static XUIVerEntity ver(String k, String v) {
        XUIVerEntity e = new XUIVerEntity();
        e.setK(k);
        e.setV(v);
        return e;
    }

    @Test
    public void storesPagesAndVersionRowsAndGivesThemBackByUri() {
        XUIDbManger db = new XUIDbManger(RuntimeEnvironment.getApplication());
        // Looking up a URI before anything is added gives null.
        assertNull(db.getXUIByUri("/img/a.png"));

        db.addXUI(page("/img/a.png", "first"));
        // A second add for the same URI must win on lookup: the data read back is "second".
        db.addXUI(page("/img/a.png", "second"));
        // The "VER" row is read back through getXUIVerCd and the "NM" row through getXUIVerNm.
        db.addXUIVer(ver("VER", "3"));
        db.addXUIVer(ver("NM", "1.3"));

        XUIEntity got = db.getXUIByUri("/img/a.png");
        assertArrayEquals("second".getBytes(), got.getData());
        assertEquals("text/html", got.getMimeType());
        assertEquals("utf-8", got.getEncoding());
        assertEquals("3", db.getXUIVerCd().getV());
        assertEquals("1.3", db.getXUIVerNm().getV());

        // Closing and reloading the database must keep the rows added before.
        db.closeDb();
        db.reloadDb();
        assertEquals("/img/a.png", db.getXUIByUri("/img/a.png").getUri());
    }

    @Test
    public void aPageAddressWithoutAHostGetsTheCommonTitleBar() {
        // Neither an about: address nor a data: address has a host, and both must map to
        // TT_NAV_TYPE_COMMON.
        assertEquals(TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_COMMON, TTUtils.showNavTitle("about:blank"));
        assertEquals(TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_COMMON, TTUtils.showNavTitle("data:text/html,<p>hi</p>"));
    }
}
