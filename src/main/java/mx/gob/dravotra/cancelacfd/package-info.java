/**
 * Binds the package's JAXB types to the service namespace, with namespace-qualified elements.
 */
@XmlSchema(namespace = "http://cancelacfd.dravotra.gob.mx", elementFormDefault = XmlNsForm.QUALIFIED)
package mx.gob.dravotra.cancelacfd;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
