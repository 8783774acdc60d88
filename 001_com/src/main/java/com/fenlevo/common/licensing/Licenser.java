package com.fenlevo.common.licensing;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads a licence and checks it. A licence is XML:
 *
 * <pre>
 * &lt;license licensee="..."&gt;
 *   &lt;item name="..." displayName="..." expiration="yyyy-MM-dd" limitAgents="250"&gt;
 *     &lt;signature&gt;Base64 SHA256withRSA signature&lt;/signature&gt;
 *     &lt;item ...&gt;...&lt;/item&gt;
 *   &lt;/item&gt;
 * &lt;/license&gt;
 * </pre>
 *
 * Each item is signed by the licence issuer over its signed text (see
 * {@link #getSignedText(String, Element, String)}), which includes the registration key. The
 * signatures are checked with the issuer's public key, which the deployment provides as an X.509
 * encoded key file named by the system property {@link #PUBLIC_KEY_PROPERTY}. Without that key, or
 * when any item is unsigned or its signature does not match, the licence is refused as a whole.
 * Expired items are not refused but left out of the valid items.
 */
public class Licenser
{
	/**
	 * System property naming the file of the licence issuer's public key (X.509 encoded RSA key).
	 */
	public static final String PUBLIC_KEY_PROPERTY = "com.fenlevo.licensing.publicKey";

	private static final String ELEM_LICENSE = "license";
	private static final String ELEM_ITEM = "item";
	private static final String ELEM_SIGNATURE = "signature";
	private static final String ATTR_LICENSEE = "licensee";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_DISPLAYNAME = "displayName";
	private static final String ATTR_EXPIRATION = "expiration";
	private static final String LIMIT_PREFIX = "limit";
	private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

	private final List<LicensedItem> m_items = new ArrayList<LicensedItem>();

	/**
	 * Reads and checks the licence.
	 *
	 * @throws InvalidLicenseException when the licence is not accepted
	 */
	public Licenser(String licenseXML, String registrationKey) throws InvalidLicenseException
	{
		if (licenseXML == null) {
			throw new InvalidLicenseException("no licence");
		}
		// The XML is parsed before the key is loaded, so a malformed licence is refused for its
		// form even when no key is set.
		Element root = parse(licenseXML);
		if (!ELEM_LICENSE.equals(root.getTagName())) {
			throw new InvalidLicenseException("the root element is not <" + ELEM_LICENSE + ">");
		}
		PublicKey key = loadPublicKey();
		// DOM returns an empty string for a missing attribute, so a licence without a licensee
		// signs and stores "".
		String licensee = root.getAttribute(ATTR_LICENSEE);
		for (Element item : childElements(root, ELEM_ITEM)) {
			m_items.add(readItem(null, item, licensee, registrationKey, key));
		}
		// Only top items count here. A licence whose items have all expired still passes.
		if (m_items.isEmpty()) {
			throw new InvalidLicenseException("no licensed items");
		}
	}

	private static Element parse(String xml) throws InvalidLicenseException
	{
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// No DOCTYPE is accepted, so the parser never reads external entities or expands
			// declared ones. The feature is a Xerces one: a parser without it throws here, and
			// then every licence is refused.
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			InputStream in = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
			Document doc = factory.newDocumentBuilder().parse(in);
			return doc.getDocumentElement();
		} catch (Exception e) {
			// The empty string keeps a null message from becoming a null reason; such a message
			// gives "null" instead.
			throw new InvalidLicenseException("" + e.getMessage(), e);
		}
	}

	private static PublicKey loadPublicKey() throws InvalidLicenseException
	{
		String file = System.getProperty(PUBLIC_KEY_PROPERTY);
		// Only an unset property is caught here. An empty one fails later, when the file is read.
		if (file == null) {
			throw new InvalidLicenseException("no public key to check the licence with (system property "
				+ PUBLIC_KEY_PROPERTY + ")");
		}
		try {
			byte[] encoded = Files.readAllBytes(new File(file).toPath());
			// The file must hold the binary DER form. A PEM text file fails as "not an RSA public
			// key".
			return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
		} catch (IOException e) {
			throw new InvalidLicenseException("can not read the public key " + file, e);
		} catch (GeneralSecurityException e) {
			throw new InvalidLicenseException("not an RSA public key: " + file, e);
		}
	}

	private LicensedItem readItem(LicensedItem parent, Element item, String licensee, String registrationKey,
		PublicKey key) throws InvalidLicenseException
	{
		String name = item.getAttribute(ATTR_NAME);
		// Only the first signature element is checked. Any further ones are ignored.
		List<Element> signatures = childElements(item, ELEM_SIGNATURE);
		if (signatures.isEmpty()) {
			throw InvalidLicenseException.missingSignature(name);
		}
		// The signature covers every attribute of the item, limits and expiration included, so
		// nothing below is read from an unverified item. Each child item is checked by its own
		// signature in the recursion.
		verify(getSignedText(licensee, item, registrationKey), signatures.get(0).getTextContent().trim(), key, name);

		List<Integer> limits = new ArrayList<Integer>();
		List<String> limitNames = new ArrayList<String>();
		NamedNodeMap attrs = item.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr attr = (Attr) attrs.item(i);
			// Every attribute whose name starts with "limit" counts. The order is that of the
			// NamedNodeMap, which DOM does not tie to document order, so limits have to be matched
			// by name, not by position.
			if (attr.getName().startsWith(LIMIT_PREFIX)) {
				try {
					// Values outside the int range also throw NumberFormatException.
					limits.add(Integer.valueOf(attr.getValue().trim()));
				} catch (NumberFormatException e) {
					throw new InvalidLicenseException("limit " + attr.getName() + " of " + name + " is not a number");
				}
				// The name is added only after its value parsed, so both lists keep the same
				// length and order.
				limitNames.add(attr.getName());
			}
		}
		int[] limitNumbers = new int[limits.size()];
		for (int i = 0; i < limitNumbers.length; i++) {
			limitNumbers[i] = limits.get(i).intValue();
		}
		LicensedItem licensed = new LicensedItem(parent, licensee, name, item.getAttribute(ATTR_DISPLAYNAME),
			parseExpiration(item.getAttribute(ATTR_EXPIRATION), name), limitNumbers, limitNames.toArray(new String[0]));
		for (Element child : childElements(item, ELEM_ITEM)) {
			licensed.addChild(readItem(licensed, child, licensee, registrationKey, key));
		}
		return licensed;
	}

	private static Date parseExpiration(String value, String name) throws InvalidLicenseException
	{
		// getAttribute gives "" for a missing expiration, which means the item never expires.
		if (value == null || value.length() == 0) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Parsed in GMT. With isExpired, an expiration of day D ends the item at 00:00 GMT on D,
		// not at the end of D.
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Non-lenient parsing refuses e.g. month 13 instead of rolling it over. parse still
		// ignores any text after the date.
		format.setLenient(false);
		try {
			return format.parse(value);
		} catch (ParseException e) {
			throw new InvalidLicenseException("bad expiration of " + name, e);
		}
	}

	private static void verify(String signedText, String signature, PublicKey key, String name) throws InvalidLicenseException
	{
		try {
			Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
			verifier.initVerify(key);
			// The issuer must sign the UTF-8 bytes of exactly this text.
			verifier.update(signedText.getBytes(StandardCharsets.UTF_8));
			// The basic decoder refuses line breaks or spaces inside the signature; only the ends
			// were trimmed.
			if (!verifier.verify(Base64.getDecoder().decode(signature))) {
				throw new InvalidLicenseException("the signature of " + name + " does not match");
			}
		} catch (GeneralSecurityException e) {
			throw new InvalidLicenseException("the signature of " + name + " can not be checked", e);
		} catch (IllegalArgumentException e) {
			throw new InvalidLicenseException("the signature of " + name + " is not Base64", e);
		}
	}

	/**
	 * The text an item's signature is made over: the registration key, the licensee and the item's
	 * attributes (name=value, sorted by name), separated by '|'.
	 */
	static String getSignedText(String licensee, Element item, String registrationKey)
	{
		// Example: key K, licensee L and item name="A" limitAgents="250" give
		// K|L|limitAgents=250|name=A. Changing the separator, the sort or the order of the parts
		// makes every issued signature fail.
		List<String> attrs = new ArrayList<String>();
		NamedNodeMap map = item.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			Attr attr = (Attr) map.item(i);
			attrs.add(attr.getName() + "=" + attr.getValue());
		}
		// Sorting the whole name=value strings makes the text independent of attribute order.
		Collections.sort(attrs);
		StringBuilder sb = new StringBuilder();
		// A null registration key is appended as the text "null".
		sb.append(registrationKey).append('|').append(licensee);
		for (String a : attrs) {
			sb.append('|').append(a);
		}
		return sb.toString();
	}

	private static List<Element> childElements(Element parent, String tagName)
	{
		List<Element> result = new ArrayList<Element>();
		// Only direct children count. Items nested inside other elements are not read.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tagName.equals(((Element) n).getTagName())) {
				result.add((Element) n);
			}
		}
		return result;
	}

	/**
	 * The top items of the licence.
	 */
	public List<LicensedItem> getLicensedItems()
	{
		return Collections.unmodifiableList(m_items);
	}

	/**
	 * The names of the items, at any level, that have not expired and are under no expired item.
	 */
	public Set<String> getValidLicensedItemNameSet()
	{
		// Equal names from different branches collapse into one entry.
		Set<String> names = new HashSet<String>();
		// One instant for all items, so parents and children are judged at the same time.
		Date now = new Date();
		for (LicensedItem item : m_items) {
			addValidNames(item, now, names);
		}
		return names;
	}

	private static void addValidNames(LicensedItem item, Date now, Set<String> names)
	{
		// An expired item hides its whole subtree, including children that have not expired.
		if (item.isExpired(now)) {
			return;
		}
		names.add(item.getName());
		for (LicensedItem child : item.getChildren()) {
			addValidNames(child, now, names);
		}
	}
}
