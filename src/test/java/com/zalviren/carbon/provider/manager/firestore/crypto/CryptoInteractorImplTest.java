/*
 * Checks that message encryption is tied to the message id. After initClient completes,
 * encryptMessage rewrites a message's text in place, and only decryptMessage on a message with the
 * same id brings the plain text back. Both messages are built from a plain field map through
 * FieldMapper, the way a stored document would be read. The second message carries the copied
 * cipher text under another id.
 */
package com.zalviren.carbon.provider.manager.firestore.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.FieldMapper;
import com.zalviren.carbon.model.chatkit.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CryptoInteractorImplTest {

    private static final String TEXT = "See you at the keynote";

    @Test
    public void aMessageTextComesBackOnlyUnderItsOwnMessageKey() {
        CryptoInteractor crypto = new CryptoInteractorImpl();
        // initClient has to finish before any encrypt or decrypt call, so the wait blocks here.
        crypto.initClient(RuntimeEnvironment.getApplication()).blockingAwait();

        Message message = textMessage("m1", TEXT);
        crypto.encryptMessage(message).blockingGet();
        String cipherText = message.getText();
        assertNotEquals(TEXT, cipherText);

        // the same cipher text read as another message's text is under another key
        String misread;
        // Decrypting under the wrong id may either throw or return other text. A thrown
        // RuntimeException is turned into null, so both outcomes satisfy the inequality check
        // below.
        try {
            misread = crypto.decryptMessage(textMessage("m2", cipherText)).blockingGet().getText();
        } catch (RuntimeException e) {
            misread = null;
        }
        assertNotEquals(TEXT, misread);

        assertEquals(TEXT, crypto.decryptMessage(message).blockingGet().getText());
        assertTrue(message.isDecrypted());
    }

    private static Message textMessage(String id, String text) {
        Map<String, Object> document = new HashMap<>();
        document.put("id", id);
        document.put("type", 1L);
        document.put("text", text);
        return FieldMapper.toObject(document, Message.class);
    }
}
