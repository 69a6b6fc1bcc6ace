/*
 * Replacement of the maker's com.evdelin.amino library, written from the callers in this tree.
 */
package com.evdelin.amino.metadata.internal;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;

import com.evdelin.amino.metadata.Metadata;
import com.evdelin.amino.metadata.bean.InitializingMetadataBean;
import com.evdelin.amino.metadata.bean.MetadataBeanException;
import com.evdelin.amino.metadata.runtime.MetadataModule;
import com.evdelin.amino.metadata.runtime.support.JmxMetadataMech;

/**
 * One metadata item: an XML file whose root element is the content, carrying the header as the
 * attributes id, name, title, group, description and version. Resources it names are resolved
 * relative to the file, or on the class path when they start with '/' or a URL prefix.
 */
public class MetadataItem implements Metadata, InitializingMetadataBean.InitContext {

	private final Resource resource;
	private final Element content;
	private final JmxMetadataMech<?> mech;
	private final MetadataModule module;

	MetadataItem(Resource resource, Element content, JmxMetadataMech<?> mech, MetadataModule module) {
		this.resource = resource;
		this.content = content;
		this.mech = mech;
		this.module = module;
	}

	/**
	 * Reads the root element of a metadata file.
	 */
	public static Element read(Resource resource) throws MetadataBeanException {
		try (InputStream in = resource.getInputStream()) {
			Document document = new SAXReader().read(in);
			return document.getRootElement();
		} catch (Exception e) {
			throw new MetadataBeanException("Cannot read metadata " + resource + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Whether the mech makes the beans of a root element: its namespace and name must match.
	 */
	public static boolean accepts(JmxMetadataMech<?> mech, Element root) {
		return root.getName().equals(mech.getRootElementName()) && root.getNamespaceURI().equals(mech.getNamespace() == null ? "" : mech.getNamespace());
	}

	/**
	 * Checks the content against the mech's schema, when it has one, and makes the item.
	 */
	public static MetadataItem create(Resource resource, Element root, JmxMetadataMech<?> mech, MetadataModule module) throws MetadataBeanException {
		if (!accepts(mech, root)) {
			throw new MetadataBeanException("Metadata " + resource + " is not a " + mech.getDefine() + " item");
		}
		if (mech.getSchemaResource() != null) {
			try (InputStream xsd = mech.getSchemaResource().getInputStream()) {
				SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
				factory.newSchema(new StreamSource(xsd, mech.getSchemaResource().getURL().toString())).newValidator()
						.validate(new StreamSource(new java.io.StringReader(root.getDocument().asXML())));
			} catch (IOException | org.xml.sax.SAXException e) {
				throw new MetadataBeanException("Metadata " + resource + " does not match the schema of " + mech.getDefine() + ": " + e.getMessage(), e);
			}
		}
		if (root.attributeValue("name") == null || root.attributeValue("name").isEmpty()) {
			throw new MetadataBeanException("Metadata " + resource + " has no name");
		}
		return new MetadataItem(resource, root, mech, module);
	}

	public JmxMetadataMech<?> getMech() {
		return mech;
	}

	public MetadataModule getModule() {
		return module;
	}

	@Override
	public UUID getId() {
		String id = content.attributeValue("id");
		return id == null ? UUID.nameUUIDFromBytes(getName().getBytes(StandardCharsets.UTF_8)) : UUID.fromString(id.trim());
	}

	@Override
	public String getName() {
		return content.attributeValue("name");
	}

	@Override
	public String getTitle() {
		return content.attributeValue("title");
	}

	@Override
	public String getGroup() {
		return content.attributeValue("group");
	}

	@Override
	public String getDescription() {
		return content.attributeValue("description");
	}

	@Override
	public String getDefine() {
		return mech.getDefine();
	}

	@Override
	public <T> T getContent(Class<T> type) {
		if (type.isInstance(content)) {
			return type.cast(content);
		}
		throw new MetadataBeanException("Metadata content is not a " + type.getName());
	}

	@Override
	public Resource getResource(String location) {
		if (location.startsWith("/") || location.indexOf(':') > 0) {
			return new DefaultResourceLoader(mech.getClass().getClassLoader()).getResource(location);
		}
		try {
			return resource.createRelative(location);
		} catch (IOException e) {
			throw new MetadataBeanException("Cannot resolve " + location + " against " + resource, e);
		}
	}

	@Override
	public String toString() {
		return getDefine() + ":" + getName() + " (" + resource.getDescription() + ")";
	}
}
