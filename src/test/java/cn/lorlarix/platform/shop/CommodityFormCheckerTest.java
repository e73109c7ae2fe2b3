/*
 * Checks CommodityFormChecker's rules for a commodity form. The check returns the first field that
 * fails, in form order, and null once all pass. One commodity is filled in step by step, and each
 * step asserts which check now fails, including the bounds of price, stock and express fee. A
 * second test checks the express fee alone under a locale that writes a decimal comma.
 */
package cn.lorlarix.platform.shop;

import cn.lorlarix.platform.commodity.domain.model.Commodity;
import cn.lorlarix.platform.commodity.domain.model.CommodityIntro;
import cn.lorlarix.platform.commodity.domain.model.DeliverType;
import cn.lorlarix.platform.commodity.presentation.ui.CommodityFormChecker;
import cn.lorlarix.platform.commodity.presentation.ui.CommodityFormChecker.Checker;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CommodityFormCheckerTest {

    /** Each field is refused with its message, in form order, until the form is complete. */
    @Test
    public void refusesTheFirstIncompleteFieldInFormOrder() {
        Commodity c = new Commodity();
        assertEquals(Checker.HEAD_PIC, CommodityFormChecker.check(c));
        // A new commodity fails first on its head picture, then on its title.
        c.getHeadPictures().add(new Commodity.MainPicBean());
        assertEquals(Checker.TITLE, CommodityFormChecker.check(c));
        // A title of spaces counts as missing.
        c.setTitle("  ");
        assertEquals(Checker.TITLE, CommodityFormChecker.check(c));
        c.setTitle("手工曲奇");
        assertEquals(Checker.SPECIFICATION, CommodityFormChecker.check(c));
        // A new commodity already holds one specification to fill in.
        Commodity.Specification spec = c.getSpecifications().get(0);
        spec.setDescription("200g");
        // The price check is matched by its message text.
        assertEquals("请填写价格", CommodityFormChecker.check(c).getMessage());
        spec.setPrice("0");
        // Prices 0 and 100000 are refused, and 99999.99 passes.
        assertEquals(Checker.PRICE_RANGE, CommodityFormChecker.check(c));
        spec.setPrice("100000");
        assertEquals(Checker.PRICE_RANGE, CommodityFormChecker.check(c));
        spec.setPrice("99999.99");
        // stock never typed is told apart from a stock out of range
        assertEquals(Checker.STOCK_SET, CommodityFormChecker.check(c));
        // Stocks 0 and 10000 are refused, and 9999 passes.
        spec.setLeft(0);
        assertEquals(Checker.STOCK_RANGE, CommodityFormChecker.check(c));
        spec.setLeft(10000);
        assertEquals(Checker.STOCK_RANGE, CommodityFormChecker.check(c));
        spec.setLeft(9999);
        assertEquals(Checker.DELIVER_TYPE_SET, CommodityFormChecker.check(c));

        DeliverType express = new DeliverType();
        express.setType("express");
        c.getDeliveryTypes().add(express);
        assertEquals(Checker.DELIVER_TEXT_SET, CommodityFormChecker.check(c));
        express.setText("1000元");
        express.setTextNumber("1000");
        // Fees 1000 and 5.001 are both refused, and 0 passes.
        assertEquals(Checker.EXPRESS_FEE_SET, CommodityFormChecker.check(c));
        express.setTextNumber("5.001");
        assertEquals(Checker.EXPRESS_FEE_SET, CommodityFormChecker.check(c));
        express.setTextNumber("0");
        assertEquals(Checker.COMMODITY_INTRO_SET, CommodityFormChecker.check(c));
        // The intro is the last field of the form.
        assertTrue(CommodityFormChecker.isLast(Checker.COMMODITY_INTRO_SET.getFormPosition()));

        // An intro with empty content still fails the intro check.
        c.getCommodityIntros().add(new CommodityIntro("text", "", "说说用料"));
        assertEquals(Checker.COMMODITY_INTRO_SET, CommodityFormChecker.check(c));
        c.getCommodityIntros().get(0).setContent("现烤现卖");
        assertNull(CommodityFormChecker.check(c));
    }

    /** A device whose locale writes a decimal comma still takes a valid express fee. */
    @Test
    public void takesAnExpressFeeUnderADecimalCommaLocale() {
        Locale locale = Locale.getDefault();
        // The default locale is JVM-wide, so finally restores it even when the assertion fails.
        Locale.setDefault(Locale.GERMANY);
        try {
            Commodity c = new Commodity();
            DeliverType express = new DeliverType();
            express.setType("express");
            express.setTextNumber("5");
            c.getDeliveryTypes().add(express);
            assertTrue(Checker.EXPRESS_FEE_SET.checkValid(c));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
