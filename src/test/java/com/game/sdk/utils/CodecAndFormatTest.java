/*
 * Calls the codec, AES and amount helpers directly, with no screen or server involved. The
 * encoding test changes two process-wide statics and puts them back in finally.
 */
package com.game.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.game.sdk.YTAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wire encoding, the AES key and the amount formats that the screens' runs don't reach. */
@RunWith(RobolectricTestRunner.class)
public class CodecAndFormatTest {

    @Test
    public void encodingRoundTripsWithTheRandomCode() {
        // keyChars and code are statics that outlive this test, so both are saved here and
        // restored in finally.
        char[] keyChars = YTAppService.keyChars;
        int code = DataSafeUtil.code;
        YTAppService.keyChars = "StandInKey-NotTheRealOne-0123456789".toCharArray();
        // Called before encode, so encode and decode both run under the code it leaves.
        DataSafeUtil.radomCode();
        try {
            assertEquals("{\"username\":\"玩家01\"}", Encrypt.decode(Encrypt.encode("{\"username\":\"玩家01\"}")));
        } finally {
            YTAppService.keyChars = keyChars;
            DataSafeUtil.code = code;
        }
    }

    @Test
    public void keyFromTheSameRandomBytesAndPasswordDecrypts() {
        // Two keys are built separately from equal bytes and password, so the test passes only if
        // createKey gives the same key for the same inputs.
        byte[] secret = AESUtils.encrypt(AESUtils.createKey(new byte[]{1, 2, 3, 4}, "secret01"), "hello".getBytes());
        assertEquals("hello", new String(AESUtils.decrypt(AESUtils.createKey(new byte[]{1, 2, 3, 4}, "secret01"), secret)));
    }

    @Test
    public void wholeAmountRounds() {
        // 6.6 must give exactly 7.0; the delta of 0 allows no difference.
        assertEquals(7.0, CommonUtil.calaulateProfitInt(6.6), 0);
    }
}
