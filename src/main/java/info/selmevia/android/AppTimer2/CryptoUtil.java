/*
 * Three unrelated static helpers: AES encryption of a byte array under a raw key, derivation of an
 * AES key from a text seed, and reading a whole file into memory. deriveAesKey returns 16 encoded
 * bytes, which is a valid AES key length for the SecretKeySpec that aesEncrypt builds.
 * readFileBytes signals failure only by returning null after printing the stack trace.
 */
package info.selmevia.android.AppTimer2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil
    {
        /**
         * Wraps the raw bytes as an AES key and encrypts data in a single doFinal call. The key
         * must be 16, 24 or 32 bytes long, or init throws InvalidKeyException.
         */
        public static byte[] aesEncrypt(byte[] key, byte[] data)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
        {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            // The transformation names only the algorithm, so mode and padding are the provider's
            // defaults, and decryption must use the same choice to read the output back.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return cipher.doFinal(data);
        }

        // Derives a deterministic AES key by seeding SHA1PRNG with the given text
        public static byte[] deriveAesKey(String seedText)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchProviderException
        {
            byte[] seed = seedText.getBytes("UTF-8");
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            // The seed is set before the generator produces any output, so the bytes that init
            // draws below follow from the seed text.
            random.setSeed(seed);
            // The key size of 128 bits gives a 16-byte encoded key.
            keyGenerator.init(128, random);
            return keyGenerator.generateKey().getEncoded();
        }

        public static byte[] readFileBytes(String path)
        {
            File file = new File(path);
            // The buffer is sized from file.length(). A missing file or an I/O error gives null.
            byte[] content = new byte[(int)file.length()];
            try
            {
                BufferedInputStream stream = new BufferedInputStream(new FileInputStream(file));
                stream.read(content, 0, content.length);
                stream.close();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                return null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return null;
            }
            return content;
        }
    }
