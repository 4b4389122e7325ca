/**
 * Tipos JAXB del esquema de firma (XML-DSig) del servicio de cancelacion; todos los elementos
 * van en el namespace de la firma.
 */
@XmlSchema(namespace = "http://www.w3.org/2000/09/xmldsig#", elementFormDefault = XmlNsForm.QUALIFIED)
package org.w3._2000._09.xmldsig;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
