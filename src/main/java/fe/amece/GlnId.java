package fe.amece;

/*
    <xs:element name="glnId">
        <xs:annotation>
            <xs:documentation></xs:documentation>
            <xs:appinfo>
                <SourceDataSet>
                    <ExpressionType>embedded</ExpressionType>
                    <Expression>codePerson/codeStore</Expression>
                </SourceDataSet>
            </xs:appinfo>
        </xs:annotation>
        <xs:complexType>
            <xs:sequence>
                <xs:element ref="gln"></xs:element>
                <xs:element ref="nameAndAddress" minOccurs="0"></xs:element>
            </xs:sequence>
            <xs:attribute name="type" type="xs:string" use="optional"></xs:attribute>
        </xs:complexType>
    </xs:element>
*/
public interface GlnId
{
    /**
     * Required GLN, 1 to 14 characters.
     */
    @RegistroAmece(nombre = "gln", obligatorio = true, min = 1, max = 14)
    public String getGln();

    /**
     * The annotation name is "glnnameAndAddress", while the schema element is nameAndAddress; it
     * is optional, 1 to 35 characters.
     */
    @RegistroAmece(nombre = "glnnameAndAddress", obligatorio = false, min = 1, max = 35)
    public String getNameAndAddress();

}
