package com.melbera.camera.store;

import com.melbera.camera.store.module.StoreOnlineBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StoreCatalogueTest {
    @Test
    public void catalogueTreeParsesIntoModulesAndPacks() {
        StoreOnlineBean root = StoreOnlineBean.parse("{\"id\":\"root\",\"childModules\":["
                + "{\"id\":\"201\",\"name\":\"Stickers\",\"childModules\":["
                + "{\"id\":\"s1\",\"pkgName\":\"com.pack.one\",\"type\":2,\"versioncode\":3,"
                + "\"downUrl\":\"https://config.example/packs/one.zip?v=3\"}]}],"
                + "\"recommends\":[{\"id\":\"b1\",\"banner\":\"https://config.example/b1.png\"}]}");
        StoreOnlineBean pack = root.getChildModules().get(0).getChildModules().get(0);
        assertEquals("com.pack.one", pack.getPkgName());
        assertEquals(2, pack.getType());
        assertEquals(3, pack.getVersioncode());
        assertEquals("https://config.example/packs/one.zip", StoreOnlineBean.removeQueryString(pack.getDownUrl()));
        assertEquals("b1", root.getRecommends().get(0).getId());
    }

    @Test
    public void brokenOrEmptyCatalogueGivesNoBean() {
        assertNull(StoreOnlineBean.parse("{\"id\":"));
        assertNull(StoreOnlineBean.parse(""));
    }
}
