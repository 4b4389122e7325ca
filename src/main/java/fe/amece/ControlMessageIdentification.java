package fe.amece;

/*
    <xs:element name="controlMessageIdentification">
        <xs:annotation>
            <xs:documentation></xs:documentation>
        </xs:annotation>
        <xs:complexType>
            <xs:sequence>
                <xs:element ref="uniqueCreatorIdentification"></xs:element>
                <xs:element ref="actionMessage"></xs:element>
            </xs:sequence>
            <xs:attribute name="type" type="messageType" use="optional"></xs:attribute>
        </xs:complexType>
    </xs:element>
*/
public interface ControlMessageIdentification
{
    /**
     * Required element; the action message and the type attribute have no getter here and are
     * supplied as constants.
     */
    @RegistroAmece(nombre = "uniqueCreatorIdentification", obligatorio = true)
    public String getUniqueCreatorIdentification();

    //<xs:attribute name="type" type="messageType" use="optional" fixed="CONTRL"/>
    public final static String TYPE = "CONTRL";

    /*
    <xs:enumeration value="ACKNOWLEDGED"/>
    <xs:enumeration value="ACKNOWLEDGED_ERROR_DETECT"/>
    <xs:enumeration value="REJECTED"/>
    <xs:enumeration value="INTERCHANGE_RECEIVED"/>
    */

    public final static String ACTION_MESSAGE_ACKNOWLEDGED              = "ACKNOWLEDGED";
    /**
     * Allowed actionMessage values from the schema enumeration above; ControlXML always writes
     * INTERCHANGE_RECEIVED.
     */
    public final static String ACTION_MESSAGE_ACKNOWLEDGED_ERROR_DETECT = "ACKNOWLEDGED_ERROR_DETECT";
    public final static String ACTION_MESSAGE_REJECTED                  = "REJECTED";
    public final static String ACTION_MESSAGE_INTERCHANGE_RECEIVED      = "INTERCHANGE_RECEIVED";

}
